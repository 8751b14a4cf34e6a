/*
 * Lists meals with an image, a title, an optional price and a description that opens below a
 * tapped row. selectedPosition records the open row, or -1 when none is open. A tap in
 * MealViewHolder updates selectedPosition, animates the description with expandView or
 * collapseView, tells the listener and asks for a rebind. bindHolder then shows or hides each
 * description from selectedPosition alone. setMeals replaces the whole list and rebinds every row
 * but leaves selectedPosition as it was.
 */
package at.evterel.travelshack.adapters.meals;

import android.content.Context;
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
import at.evterel.travelshack.model2.Meal;
import at.evterel.travelshack.utils.listener.ItemClickListener;

import java.util.ArrayList;

public class MealsAdapter extends RecyclerView.Adapter {
    /**
     * -1 means no row is open; any other value is the layout position of the row whose description
     * bindHolder shows.
     */
    private int                selectedPosition = -1;
    private ArrayList<Meal> meals            = new ArrayList<>();
    private ItemClickListener  listener;

    private void expandView(final View view) {
        // Measures at the row's inner width and wrap-content height so the animation knows the
        // final height before it starts from zero.
        View parent = (View) view.getParent();
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Setting the height to zero before making the view visible keeps the first frame empty,
        // and the animation grows it from there.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height returns to WRAP_CONTENT instead of a fixed pixel
                // value, so later content changes still resize the row; with a targetHeight of
                // 120, an interpolatedTime of 0.5 gives 60.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that the view's bounds change on every frame.
                return true;
            }
        };

        a.setDuration(200);
        view.startAnimation(a);
    }

    private void collapseView(View view) {
        // Starts from the height of the last measure pass; with 80 px and an interpolatedTime of
        // 0.25, the view is 80 - 20 = 60 px.
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is hidden instead of being shrunk to zero; its layout
                    // height keeps the last frame's value.
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(200);
        view.startAnimation(a);
    }

    /**
     * Reached through onCreateViewHolder; viewType is ignored because there is only one row
     * layout.
     */
    public MealViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_meals_list_item, parent, false);
        return new MealViewHolder(parent.getContext(), view);
    }

    public void bindHolder(MealViewHolder holder, int position) {
        // A null or empty URL sets the placeholder directly; otherwise the loader gets the same
        // placeholder for both loading and error.
        if (meals.get(position).imageUrl != null && !meals.get(position).imageUrl.equals("")) {
            ImageUtils.loadImageWithPlaceholderError(holder.itemView.getContext(), meals.get(position).imageUrl, holder.image, R.mipmap.img_placeholder, R.mipmap.img_placeholder);
        } else {
            holder.image.setImageResource(R.mipmap.img_placeholder);
        }

        holder.title.setText(meals.get(position).title);
        if (meals.get(position).hasPrice) {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(meals.get(position).price);
        } else {
            // INVISIBLE rather than GONE keeps the space the price takes up in the row layout.
            holder.price.setVisibility(View.INVISIBLE);
        }
        holder.description.setText(meals.get(position).description);
        if (selectedPosition == position) {
            // A recycled holder may still hold the last height of a collapse.
            holder.description.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }
    }

    public void setMeals(ArrayList<Meal> meals) {
        // Null becomes an empty list, so getItemCount and bindHolder never read a null list.
        this.meals = meals != null ? meals : new ArrayList<Meal>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a MealViewHolder.
        bindHolder((MealViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * An inner, non-static class, so the click handler can read and write selectedPosition and
     * call the adapter's notify methods.
     */
    class MealViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView  title;
        public TextView  price;
        public TextView  description;

        public MealViewHolder(final Context parentContext, final View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.view_meals_list_item_image);
            title = (TextView) itemView.findViewById(R.id.view_meals_list_item_title);
            FontUtils.applyFont(parentContext, title, FontUtils.mediumFont);

            price = (TextView) itemView.findViewById(R.id.view_meals_list_item_price);
            FontUtils.applyFont(parentContext, price, FontUtils.mediumFont);

            description = (TextView) itemView.findViewById(R.id.view_meals_list_item_description);
            FontUtils.applyDefaultFont(parentContext, description);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for which DeviceUtils.isThrottled returns true are ignored completely.
                    if (!DeviceUtils.isThrottled()) {
                        if (description.getVisibility() == View.GONE) {
                            // The rebind of the previously open row runs after selectedPosition
                            // points elsewhere, so bindHolder hides that row's description.
                            if (selectedPosition >= 0) {
                                notifyItemChanged(selectedPosition);
                            }
                            // The layout position is the value bindHolder compares against when it
                            // decides which description to show.
                            selectedPosition = getLayoutPosition();
                            expandView(description);
                        } else {
                            // Tapping the open row closes it and leaves no row selected.
                            selectedPosition = -1;
                            collapseView(description);
                        }

                        if (listener != null) {
                            listener.onItemClick(v, getLayoutPosition());
                        }
                        // Rebinds this row, which sets its final visibility.
                        notifyItemChanged(getLayoutPosition());
                    }
                }
            });
        }
    }
}
