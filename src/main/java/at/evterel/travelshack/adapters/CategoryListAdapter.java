package at.evterel.travelshack.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of Category items as rows with an optional icon and a title whose suffix depends on
 * the display mode. Rows are always CategoryViewHolder, so the casts in onBindViewHolder hold.
 */
public class CategoryListAdapter extends RecyclerView.Adapter {

    private ItemClickListener itemClickListener;
    private List<Category> items;
    private int displayMode = 0;

    public CategoryListAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_category_list_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    public void bindViewHolder(final CategoryViewHolder holder, int position) {
        // An empty icon URL hides the icon. The else branch must set it VISIBLE again, because
        // a recycled holder may still be GONE from an earlier row.
        if (items.get(position).icon.equals("")) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(holder.itemView.getContext(), items.get(position).icon, holder.icon);
        }
        // Mode 0 shows voucherCount, mode 1 shows pointCardCount, and any other value shows
        // itemCount. The value "0" is treated as "nothing to add". For example, title "A" with
        // voucherCount "3" gives "A (3)", and with voucherCount "0" gives just "A".
        if (displayMode == 0) {
            if (items.get(position).voucherCount.equals("0")) {
                holder.title.setText(items.get(position).title);
            } else {
                holder.title.setText(items.get(position).title + " (" + items.get(position).voucherCount + ")");
            }
        } else if (displayMode == 1) {
            if (items.get(position).pointCardCount.equals("0")) {
                holder.title.setText(items.get(position).title);
            } else {
                holder.title.setText(items.get(position).title + " (" + items.get(position).pointCardCount + ")");
            }
        } else {
            if (items.get(position).itemCount.equals("0")) {
                holder.title.setText(items.get(position).title);
            } else {
                holder.title.setText(items.get(position).title + " (" + items.get(position).itemCount + ")");
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Mode and items are replaced together before a single full refresh, so no bind sees the new
     * mode with the old list. The list is kept by reference, not copied.
     */
    public void setItemsAndMode(List<Category> items, int displayMode) {
        this.displayMode = displayMode;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.category_list_item_image);
            title = (TextView) itemView.findViewById(R.id.category_list_item_title);
            FontUtils.applyFont(itemView.getContext(), title, FontUtils.mediumFont);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener is optional. Clicks before setItemClickListener are ignored.
                    if (itemClickListener != null) {
                        // Reports the layout position, which can differ from the adapter position
                        // while an update is still pending.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
