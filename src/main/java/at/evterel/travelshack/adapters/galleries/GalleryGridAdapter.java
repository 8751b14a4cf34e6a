package at.evterel.travelshack.adapters.galleries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.Booking;

import java.util.ArrayList;

/**
 * Feeds Booking entries to a list or grid, and each row shows up to three images plus a title and
 * a text. getView reuses convertView rows with a GalleryGridViewHolder stored in the view tag, so
 * findViewById and font setup run only when a row is first inflated. setGalleries swaps the data
 * and asks the attached view to redraw.
 */
public class GalleryGridAdapter extends BaseAdapter {

    private ArrayList<Booking> galleries;
    private LayoutInflater inflater;
    Context context;

    public GalleryGridAdapter(Context context, ArrayList<Booking> galleries) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The list is stored as given. Unlike in setGalleries, null is not replaced here, so
        // getCount needs a non-null list.
        this.galleries = galleries;
    }

    /**
     * path must not be null, because equals is called on it. Visibility is set on both branches,
     * so a recycled row that hid a slot shows it again when the new path is not blank.
     */
    public void loadImage(ImageView image, String path, boolean isVideo) {
        // The isVideo flag is not read.
        // An empty path, or a single space, hides the image slot.
        if (path.equals("") || path.equals(" ")) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageUtils.loadImageWithPlaceholder(context, path, image, R.mipmap.img_placeholder);
        }
    }

    private static class GalleryGridViewHolder {
        ImageView image1, image2, image3;
        TextView title, text;
    }

    public void setGalleries(ArrayList<Booking> galleries) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (galleries == null)
            galleries = new ArrayList<>();

        this.galleries = galleries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return galleries.size();
    }

    @Override
    public Object getItem(int position) {
        return galleries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are plain positions, so the same ID can name a different Booking after the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GalleryGridViewHolder holder;
        // A null convertView means no row can be reused, so one is inflated and its holder is
        // stored as the tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new GalleryGridViewHolder();
            convertView = inflater.inflate(R.layout.view_galleries_list_item, parent, false);

            holder.image1 = (ImageView) convertView.findViewById(R.id.view_galleries_listView_item_image_1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.view_galleries_listView_item_image_2);
            holder.image3 = (ImageView) convertView.findViewById(R.id.view_galleries_listView_item_image_3);
            holder.title = (TextView) convertView.findViewById(R.id.view_galleries_listView_item_title);
            FontUtils.applyFont(context, holder.title, FontUtils.mediumFont);
            holder.text = (TextView) convertView.findViewById(R.id.view_galleries_listView_item_text);
            FontUtils.applyDefaultFont(context, holder.text);

            convertView.setTag(holder);
        } else {
            holder = (GalleryGridViewHolder) convertView.getTag();
        }

        Booking gallery = galleries.get(position);

        // Each of the three slots is hidden or loaded on its own, so a Booking with only image1
        // set shows a single image.
        loadImage(holder.image1, gallery.image1, gallery.isVideo1);
        loadImage(holder.image2, gallery.image2, gallery.isVideo2);
        loadImage(holder.image3, gallery.image3, gallery.isVideo3);

        holder.title.setText(gallery.title);
        holder.text.setText(gallery.text);

        return convertView;
    }
}
