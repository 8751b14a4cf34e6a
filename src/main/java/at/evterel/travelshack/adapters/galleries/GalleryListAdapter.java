package at.evterel.travelshack.adapters.galleries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.Place;

import java.util.List;

/**
 * Lists Place entries as rows of three images, using two layouts that alternate by position.
 * getView reuses rows through a GalleryListViewHolder kept in the view tag, and then binds each
 * image slot with bindImage. bindImage hides blank slots and puts a click handler on each shown
 * image. That handler sends either the slot's link to the OnImageClickListener or a flat slot
 * index to the OnItemClickListener. Taps are dropped while DeviceUtils reports throttling, and a
 * listener that was never set gets no call.
 */
public class GalleryListAdapter extends BaseAdapter {

    private OnItemClickListener itemClickListener;
    private OnImageClickListener imageClickListener;
    private static class GalleryListViewHolder {
        ImageView image1, image2, image3;
    }
    /**
     * getViewTypeCount returns this count, so ListView recycles a row only into a position of the
     * same type, and the tag of a reused row always holds the holder of the matching layout.
     */
    final int typeCount = 2;
    final int firstType = 0;
    final int secondType = 1;
    private LayoutInflater inflater;
    private Context context;
    private List<Place> items;

    public GalleryListAdapter(Context context, List<Place> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        // items must not be null, because size is called on it here and in getCount.
        LogUtils.error(items.size() + " count");
    }

    /**
     * path and link must not be null, because equals is called on both. The click handler is
     * replaced on each bind, so a recycled image reports the position and link of the row it now
     * shows.
     */
    public void bindImage(final ImageView image, String path, final String link, final int position, final int slot) {
        if (path.equals("") || path.equals(" ")) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            LogUtils.error("imgPath: " + path);
            ImageUtils.loadImageWithPlaceholder(context, path, image, R.mipmap.img_placeholder);

            // A non-blank link makes the tap report the link. Otherwise the tap reports a flat
            // index of position * 3 + slot. For example, position 4 with slot 2 gives 14.
            if (!link.equals("") && !link.equals(" ")) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DeviceUtils.isThrottled()) {
                            if (imageClickListener != null) {
                                imageClickListener.onImageClick(link);
                            }
                        }
                    }
                });

            } else {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DeviceUtils.isThrottled()) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(image, position * 3 + slot);
                            }
                        }
                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnImageClickListener {
        void onImageClick(String link);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * The list is stored with no null check, so callers must pass a non-null list.
     */
    public void setItems(List<Place> items) {
        this.items = items;
        notifyDataSetChanged();
        LogUtils.error(getCount() + " count");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions use the first layout and odd positions the second. For example, position
        // 3 gives 3 % 2 = 1, which is secondType.
        return ((position % 2) == 0) ? firstType : secondType;
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int rowType = getItemViewType(position);

        GalleryListViewHolder holder = null;

        if (convertView == null) {
            // There is no default case. getItemViewType returns only 0 or 1, so holder is always
            // set before it is used below.
            switch (rowType) {
                case firstType:
                    holder = new GalleryListViewHolder();
                    convertView = inflater.inflate(R.layout.view_gallery_list_item_type_1, parent, false);
                    holder.image1 = (ImageView) convertView.findViewById(R.id.view_gallery_listView_item_type_1_image_1);
                    holder.image2 = (ImageView) convertView.findViewById(R.id.view_gallery_listView_item_type_1_image_2);
                    holder.image3 = (ImageView) convertView.findViewById(R.id.view_gallery_listView_item_type_1_image_3);

                    convertView.setTag(holder);
                    break;
                case secondType:
                    holder = new GalleryListViewHolder();
                    convertView = inflater.inflate(R.layout.view_gallery_list_item_type_2, parent, false);
                    holder.image1 = (ImageView) convertView.findViewById(R.id.view_gallery_listView_item_type_2_image_1);
                    holder.image2 = (ImageView) convertView.findViewById(R.id.view_gallery_listView_item_type_2_image_2);
                    holder.image3 = (ImageView) convertView.findViewById(R.id.view_gallery_listView_item_type_2_image_3);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (rowType) {
                case firstType:
                    holder = (GalleryListViewHolder) convertView.getTag();
                    break;
                case secondType:
                    holder = (GalleryListViewHolder) convertView.getTag();
                    break;
            }
        }

        Place item = items.get(position);

        // The third argument is the Place's videoN field, which bindImage uses as the link for
        // that slot.
        switch (rowType) {
            case firstType:
                // Type 1 rows pass slot indexes 0, 1 and 2, as type 2 rows do.
                bindImage(holder.image1, item.image1, item.video1, position, 0);
                bindImage(holder.image2, item.image2, item.video2, position, 1);
                bindImage(holder.image3, item.image3, item.video3, position, 2);
                break;
            case secondType:
                bindImage(holder.image1, item.image1, item.video1, position, 0);
                bindImage(holder.image2, item.image2, item.video2, position, 1);
                bindImage(holder.image3, item.image3, item.video3, position, 2);

                break;
        }

        return convertView;
    }
}
