/*
 * Feeds a RecyclerView with news rows taken from DataManager. The list starts empty, and refresh
 * swaps in the news list and has the view redraw every row. Each bind sets the title, then either
 * loads the image from its URL or shows a placeholder. Row taps go to one optional
 * ItemClickListener along with the row's layout position.
 */
package at.evterel.travelshack.news;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.NewsItem;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.utils.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * Adapter for the news list; rows show a title and an image from the NewsItem list held by
 * DataManager.
 */
public class NewsListAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount returns 0 before the first refresh; refresh then points this at
     * the list DataManager returns.
     */
    private ArrayList<NewsItem> items = null;

    /**
     * Read at tap time, so a listener set after rows exist still gets their clicks; while it is
     * null, taps are ignored.
     */
    private ItemClickListener clickListener = null;

    public NewsListAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from newViewHolder.
        bindItem((NewsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public NewsViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_item, parent, false);
        return new NewsViewHolder(view);
    }

    public void refresh() {
        // The full-set notify makes the view rebind every row, since any part of the list may
        // differ.
        this.items = DataManager.getInstance().getNews();
        this.notifyDataSetChanged();
    }

    public void bindItem(NewsViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // Only load remote images for valid URLs, otherwise show the placeholder
        if (Patterns.WEB_URL.matcher(items.get(position).getImage()).matches()) {
            // The same placeholder is passed for both the loading and the error image.
            ImageUtils.loadImageWithPlaceholderError(holder.itemView.getContext(), items.get(position).getImage(), holder.image, R.mipmap.img_placeholder, R.mipmap.img_placeholder);
        } else {
            holder.image.setImageResource(R.mipmap.img_placeholder);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        ImageView image = null;
        TextView title = null;

        public NewsViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.view_news_list_image);
            this.title = (TextView) view.findViewById(R.id.view_news_list_title);
            FontUtils.applyDefaultFont(view.getContext(), this.title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time, so the reported position follows the
                    // holder after it is recycled to another row.
                    if (clickListener != null) clickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }
}
