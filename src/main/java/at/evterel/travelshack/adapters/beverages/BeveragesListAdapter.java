package at.evterel.travelshack.adapters.beverages;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.Beverage;
import at.evterel.travelshack.utils.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * Shows beverages as rows with an image, a title and a price, and lets one row at a time expand to
 * show its description. selectedPosition holds the expanded row. bindViewHolder reads it to decide
 * whether the description is shown. The row click handler changes it, animates the change with
 * expandItem or collapseItem, and then rebinds the affected rows so their final state matches
 * selectedPosition. Rows are always BeveragesViewHolder, so the cast in onBindViewHolder holds.
 */
public class BeveragesListAdapter extends RecyclerView.Adapter {

    private ArrayList<Beverage> beverages;
    private ItemClickListener clickListener;
    /**
     * -1 means no row is expanded. Any other value is the layout position of the one expanded row.
     */
    private int selectedPosition = -1;

    public BeveragesListAdapter () {
        beverages = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBeveragesViewHolder(parent, viewType);
    }

    public BeveragesViewHolder createBeveragesViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_beverages_list_item, parent, false);
        return new BeveragesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BeveragesViewHolder) holder, position);
    }

    public void bindViewHolder(BeveragesViewHolder holder, int position) {
        // A null or empty image string shows the placeholder directly. Otherwise the same
        // placeholder is shown while loading and if the load fails.
        if (beverages.get(position).image != null && !beverages.get(position).image.equals("")) {
            ImageUtils.loadImageWithPlaceholderError(holder.itemView.getContext(), beverages.get(position).image, holder.image, R.mipmap.img_placeholder, R.mipmap.img_placeholder);
        } else {
            holder.image.setImageResource(R.mipmap.img_placeholder);
        }
        holder.title.setText(beverages.get(position).title);
        holder.price.setText(beverages.get(position).price);
        holder.description.setText(beverages.get(position).description);

        // Only the row stored in selectedPosition shows its description. Every other row hides it,
        // which also resets recycled holders that were expanded for an earlier row.
        if (selectedPosition == position) {
            // A recycled holder may still hold the last height of a collapse.
            holder.description.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.description.setVisibility(View.VISIBLE);
        }
        else {
            holder.description.setVisibility(View.GONE);
        }
    }

    private void expandItem(final View v) {
        // Measures the natural height at the row's inner width before the height is forced to 0.
        // The animation then grows the view from 0 to that height.
        View parent = (View) v.getParent();
        v.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The height grows in step with the animation. For example, a target of 120 px
                // gives 60 px at interpolatedTime 0.5. At the end it becomes WRAP_CONTENT, so
                // later text changes still fit.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expand and collapse both run for 200 ms.
        animation.setDuration(200);
        v.startAnimation(animation);
    }

    private void collapseItem(final View v) {
        // Uses the height from the last measure pass as the starting point. For example, 120 px at
        // interpolatedTime 0.25 gives 120 - 30 = 90 px.
        final int initialHeight = v.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is only hidden, and its height stays at the last
                    // animated value. bindViewHolder sets WRAP_CONTENT again before it shows the
                    // description.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(200);
        v.startAnimation(animation);
    }

    /**
     * The list is stored as given, with no null check, so callers must pass a non-null list for
     * getItemCount to work.
     */
    public void setBeverages(ArrayList<Beverage> beverages) {
        this.beverages = beverages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return beverages.size();
    }

    class BeveragesViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView description;

        public BeveragesViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.view_beverages_list_item_image);
            this.title = (TextView) itemView.findViewById(R.id.view_beverages_list_item_title);
            FontUtils.applyFont(itemView.getContext(), this.title, FontUtils.mediumFont);
            this.price = (TextView) itemView.findViewById(R.id.view_beverages_list_item_price);
            FontUtils.applyFont(itemView.getContext(), this.price, FontUtils.mediumFont);
            this.description = (TextView) itemView.findViewById(R.id.view_beverages_list_item_description);
            FontUtils.applyDefaultFont(itemView.getContext(), this.description);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!DeviceUtils.isThrottled()) {

                        // A GONE description means this row is collapsed, so the tap expands it
                        // and makes it the selected row.
                        if (description.getVisibility() == View.GONE) {
                            if (selectedPosition >= 0) {
                                //refresh the previously selected item
                                notifyItemChanged(selectedPosition);
                            }
                            // notifyItemChanged only schedules the rebind, and that rebind runs
                            // after this assignment. So the old row binds as collapsed.
                            selectedPosition = getLayoutPosition();

                            expandItem(description);
                        } else {
                            // Tapping the expanded row clears the selection, so no row is expanded
                            // afterwards.
                            selectedPosition = -1;
                            collapseItem(description);
                        }

                        if (clickListener != null) {
                            clickListener.onItemClick(v, getLayoutPosition());
                        }

                        // Rebinds this row, which sets its final visibility.
                        notifyItemChanged(getLayoutPosition());
                    }
                }
            });
        }
    }

}
