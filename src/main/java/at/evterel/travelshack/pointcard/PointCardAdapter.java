/*
 * Feeds a RecyclerView with point-card rows built from a list of PointCard passed to setItems.
 * Each bind fills the texts and the logo, and sets ten stamp icons chosen from the card's
 * pointSlots state codes. It also hides the stamp zone for cards needing five points or fewer.
 * Tapping a row toggles its details section with a 200 ms height animation and records the row in
 * selectedPosition, which the click handlers and bindItem share, so bindItem shows details only
 * for that one row. Stamp, scan, share, route and row taps go to optional listeners with the row's
 * layout position, and each is dropped while DeviceUtils reports throttling.
 */
package at.evterel.travelshack.pointcard;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.DrawableUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.PointCard;

import java.util.ArrayList;

/**
 * Row state lives in the adapter, not the holders: selectedPosition and the listeners are fields
 * here, and the inner holder class reads them at tap time, so listeners may be set or swapped
 * after rows exist.
 */
public class PointCardAdapter extends RecyclerView.Adapter {

    /**
     * Non-static inner class, so its click handlers can read the adapter's listeners and
     * selectedPosition and call notifyItemChanged, expand and collapse on the adapter.
     */
    class PointCardViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView introduction;
        public TextView stampTextTitle;
        public TextView stampText;
        public LinearLayout expandingLayout;
        public TextView description;
        public ImageView stamp1;
        public ImageView stamp2;
        public ImageView stamp3;
        public ImageView stamp4;
        public ImageView stamp5;
        public ImageView stamp6;
        public ImageView stamp7;
        public ImageView stamp8;
        public ImageView stamp9;
        public ImageView stamp10;
        public ImageView scanButton;
        public LinearLayout shareButton;
        public LinearLayout routeButton;
        public ImageView expandButton;

        public LinearLayout stampZone;

        /**
         * Looks up every child view once and wires all click handlers here, so bindItem only sets
         * content and visibility. Each handler asks for getLayoutPosition at tap time rather than
         * capturing a position, which keeps it right after the holder is recycled to another row.
         */
        public PointCardViewHolder(Context context, View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.view_point_card_list_item_image);
            this.title = (TextView) view.findViewById(R.id.view_point_card_list_item_title);
            FontUtils.applyFont(context, this.title, FontUtils.mediumFont);
            this.introduction = (TextView) view.findViewById(R.id.view_point_card_list_item_introduction);
            FontUtils.applyDefaultFont(context, this.introduction);
            this.stampTextTitle = (TextView) view.findViewById(R.id.view_point_card_list_item_stamp_text_title);
            FontUtils.applyFont(context, this.stampTextTitle, FontUtils.mediumFont);
            this.stampText = (TextView) view.findViewById(R.id.view_point_card_list_item_stamp_text);
            FontUtils.applyDefaultFont(context, this.stampText);
            this.expandingLayout = (LinearLayout) view.findViewById(R.id.view_point_card_list_item_expanding_layout);
            this.description = (TextView) view.findViewById(R.id.view_point_card_list_item_description);
            FontUtils.applyDefaultFont(context, this.description);
            this.stamp1 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_1);
            this.stamp2 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_2);
            this.stamp3 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_3);
            this.stamp4 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_4);
            this.stamp5 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_5);
            this.stamp6 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_6);
            this.stamp7 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_7);
            this.stamp8 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_8);
            this.stamp9 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_9);
            this.stamp10 = (ImageView) view.findViewById(R.id.view_point_card_list_item_stamp_10);
            this.scanButton = (ImageView) view.findViewById(R.id.view_point_card_list_item_scan);
            this.shareButton = (LinearLayout) view.findViewById(R.id.view_point_card_list_item_share_button);
            // Share, route and expand buttons get the same kind of state background, each from its
            // own createStateBackground call with the same color string and 0f.
            this.shareButton.setBackgroundDrawable(DrawableUtils.createStateBackground(ColorUtils.parseTranslucentColor("#656D78"), 0f));
            this.routeButton = (LinearLayout) view.findViewById(R.id.view_point_card_list_item_route_button);
            this.routeButton.setBackgroundDrawable(DrawableUtils.createStateBackground(ColorUtils.parseTranslucentColor("#656D78"), 0f));
            this.expandButton = (ImageView) view.findViewById(R.id.view_point_card_list_item_expand_button);
            this.expandButton.setBackgroundDrawable(DrawableUtils.createStateBackground(ColorUtils.parseTranslucentColor("#656D78"), 0f));

            // The stamp zone that bindItem hides when pointsToCollect is 5 or less.
            this.stampZone = (LinearLayout) view.findViewById(R.id.view_point_card_list_item_stamp_zone_2);

            // The ten stamp handlers differ only in the view and the zero-based stampPosition they
            // pass: stamp1 sends 0 and stamp10 sends 9, the same index bindItem reads from
            // pointSlots, so a listener can look up the tapped slot directly.
            this.stamp1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while DeviceUtils.isThrottled() returns true is dropped entirely, not
                    // queued; the same guard wraps every handler in this constructor.
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 0, stamp1);
                    }
                }
            });
            this.stamp2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 1, stamp2);
                    }
                }
            });
            this.stamp3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 2, stamp3);
                    }
                }
            });
            this.stamp4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 3, stamp4);
                    }
                }
            });
            this.stamp5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 4, stamp5);
                    }
                }
            });
            this.stamp6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 5, stamp6);
                    }
                }
            });
            this.stamp7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 6, stamp7);
                    }
                }
            });
            this.stamp8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 7, stamp8);
                    }
                }
            });
            this.stamp9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 8, stamp9);
                    }
                }
            });
            this.stamp10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (stampClickListener != null)
                            stampClickListener.onStampClick(getLayoutPosition(), 9, stamp10);
                    }
                }
            });
            // Scan, share and route taps pass only the row position; the listener must look up the
            // card itself.
            this.scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (scanListener != null)
                            scanListener.onScanClick(getLayoutPosition());
                    }
                }
            });
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (shareListener != null)
                            shareListener.onShareClick(getLayoutPosition());
                    }
                }
            });
            this.routeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (routeListener != null)
                            routeListener.onRouteClick(getLayoutPosition());
                    }
                }
            });
            // Toggles the details section; only one item is expanded at a time
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        // GONE marks this row as collapsed; any other visibility, including a
                        // section still animating closed before its final frame, takes the
                        // collapse branch.
                        if (expandingLayout.getVisibility() == View.GONE) {
                            if (selectedPosition >= 0) {
                                // The old row is rebound on a later layout pass, after
                                // selectedPosition has moved below, so bindItem sets its details
                                // to GONE with no animation.
                                notifyItemChanged(selectedPosition);
                            }
                            // Set before the onExpand call, so the callback and the next bind both
                            // see the new row.
                            selectedPosition = getLayoutPosition();
                            expand(expandingLayout);
                            if (expandListener != null) expandListener.onExpand(selectedPosition);
                        } else {
                            // onCollapse receives the value selectedPosition held before the reset
                            // below.
                            if (collapseListener != null)
                                collapseListener.onCollapse(selectedPosition);
                            // -1 means no row is open; bindItem never matches it, and the expand
                            // branch skips the old-row notify for it.
                            selectedPosition = -1;
                            collapse(expandingLayout);
                        }
                        // The item listener fires on both expand and collapse, after the state
                        // change, with the row's position.
                        if (itemClickListener != null) itemClickListener.onItemClick(v, getLayoutPosition());
                        // Rebinds this row, which sets its final visibility.
                        notifyItemChanged(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Layout position of the one row whose details bindItem shows, or -1 for none; written only by
     * the row click handler.
     */
    private int selectedPosition = -1;

    /**
     * Every listener starts null and each tap handler checks for null, so setting any of them is
     * optional.
     */
    private PointCardItemClickListener itemClickListener = null;
    private StampClickListener stampClickListener = null;
    private ShareListener shareListener = null;
    private RouteListener routeListener = null;
    private ScanListener scanListener = null;
    private ExpandListener expandListener = null;
    private CollapseListener collapseListener = null;

    /**
     * Starts empty so getItemCount returns 0 before setItems; setItems replaces the reference with
     * the caller's list.
     */
    private ArrayList<PointCard> pointCards = new ArrayList<>();

    @Override
    public int getItemCount() {
        return pointCards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PointCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    // Maps a stamp state code to its icon resource
    private int stampIcon(String state) {
        // Codes other than "0", "1" and "2" leave icon at 0; a null state makes the switch throw
        // NullPointerException.
        int icon = 0;
        switch (state) {
            case "0":
                icon = R.mipmap.icon_stamp_disable;
                break;
            case "1":
                icon = R.mipmap.icon_stamp_scanned;
                break;
            case "2":
                icon = R.mipmap.icon_stamp_empty;
                break;
        }
        return icon;
    }

    public PointCardViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_point_card_list_item, parent, false);
        // The parent's context is used for the font lookups in the holder constructor.
        return new PointCardViewHolder(parent.getContext(), view);
    }

    public void setRouteListener(RouteListener listener) {
        this.routeListener = listener;
    }

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setItemClickListener(PointCardItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setStampClickListener(StampClickListener listener) {
        this.stampClickListener = listener;
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public void setCollapseListener(CollapseListener listener) {
        this.collapseListener = listener;
    }

    public void bindItem(PointCardViewHolder holder, int position) {
        // The launcher icon is passed as the placeholder for the logo URL.
        ImageUtils.loadImageWithPlaceholder(holder.itemView.getContext(), this.pointCards.get(position).logoUrl, holder.image, R.mipmap.ic_launcher);
        holder.title.setText(this.pointCards.get(position).title);
        holder.introduction.setText(this.pointCards.get(position).introduction);
        // Shows pointsCollected and pointsToCollect as "pointsCollected / pointsToCollect"; e.g.
        // pointsCollected "3" and pointsToCollect "10" display as "3 / 10".
        holder.stampText.setText(this.pointCards.get(position).pointsCollected + " / " + this.pointCards.get(position).pointsToCollect);
        holder.description.setText(this.pointCards.get(position).description);

        // Each point card must carry at least ten pointSlots, or the gets below throw
        // IndexOutOfBoundsException.
        ArrayList<String> pointSlots = this.pointCards.get(position).pointSlots;
        // Each slot's state code picks the icon through stampIcon, slot 0 into stamp1 through slot
        // 9 into stamp10; slots past index 9 are ignored.
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(0)), holder.stamp1);
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(1)), holder.stamp2);
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(2)), holder.stamp3);
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(3)), holder.stamp4);
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(4)), holder.stamp5);
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(5)), holder.stamp6);
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(6)), holder.stamp7);
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(7)), holder.stamp8);
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(8)), holder.stamp9);
        ImageUtils.loadResourceImage(holder.itemView.getContext(), this.stampIcon(pointSlots.get(9)), holder.stamp10);

        // The second stamp row is only shown for cards with more than five stamps
        if (Integer.valueOf(this.pointCards.get(position).pointsToCollect) <= 5) {
            // Reached when pointsToCollect parses to 5 or less, e.g. "5"; "6" takes the else. A
            // value that is not an integer string makes Integer.valueOf throw
            // NumberFormatException before either branch.
            holder.stampZone.setVisibility(View.GONE);
        } else {
            holder.stampZone.setVisibility(View.VISIBLE);
        }

        // A "0" state keeps the slot's space but hides it, so the remaining stamps stay in their
        // grid positions.
        if (pointSlots.get(0).equals("0")) {
            // Both branches are needed because holders are recycled: without the VISIBLE reset, a
            // slot hidden for one card would stay hidden when the holder shows another.
            holder.stamp1.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp1.setVisibility(View.VISIBLE);
        }
        if (pointSlots.get(1).equals("0")) {
            holder.stamp2.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp2.setVisibility(View.VISIBLE);
        }
        if (pointSlots.get(2).equals("0")) {
            holder.stamp3.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp3.setVisibility(View.VISIBLE);
        }
        if (pointSlots.get(3).equals("0")) {
            holder.stamp4.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp4.setVisibility(View.VISIBLE);
        }
        if (pointSlots.get(4).equals("0")) {
            holder.stamp5.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp5.setVisibility(View.VISIBLE);
        }
        if (pointSlots.get(5).equals("0")) {
            holder.stamp6.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp6.setVisibility(View.VISIBLE);
        }
        if (pointSlots.get(6).equals("0")) {
            holder.stamp7.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp7.setVisibility(View.VISIBLE);
        }
        if (pointSlots.get(7).equals("0")) {
            holder.stamp8.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp8.setVisibility(View.VISIBLE);
        }
        if (pointSlots.get(8).equals("0")) {
            holder.stamp9.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp9.setVisibility(View.VISIBLE);
        }
        if (pointSlots.get(9).equals("0")) {
            holder.stamp10.setVisibility(View.INVISIBLE);
        } else {
            holder.stamp10.setVisibility(View.VISIBLE);
        }
        // Every bind sets the details section from selectedPosition alone, which is how the
        // notifyItemChanged calls in the row handler open and close rows.
        if (this.selectedPosition == position) {
            // A recycled holder may still hold the last height of a collapse.
            holder.expandingLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.expandingLayout.setVisibility(View.VISIBLE);
        } else {
            // Rows other than the selected one are hidden at once; the animated path runs only in
            // the tapped row's click handler.
            holder.expandingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter keeps the caller's list itself, so later changes to it show only after a notify.
     * selectedPosition is not reset, so a row open before the swap stays open at the same index.
     */
    public void setItems(ArrayList<PointCard> pointCards) {
        this.pointCards = pointCards;
        this.notifyDataSetChanged();
    }

    /**
     * Sent after each row tap, whether it expanded or collapsed the row.
     */
    public interface PointCardItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * stampPosition is the zero-based slot index and stampView the tapped stamp icon.
     */
    public interface StampClickListener {
        void onStampClick(int position, int stampPosition, ImageView stampView);
    }

    public interface ShareListener {
        void onShareClick(int position);
    }

    public interface RouteListener {
        void onRouteClick(int position);
    }

    public interface ScanListener {
        void onScanClick(int position);
    }

    /**
     * Called right after the expand animation starts, with the new selectedPosition.
     */
    public interface ExpandListener {
        void onExpand(int position);
    }

    /**
     * Called before selectedPosition is reset and before the collapse animation starts.
     */
    public interface CollapseListener {
        void onCollapse(int position);
    }

    // Animates the view's height from 0 up to its measured height
    private void expand(final View view) {
        // Measures at the card's inner width, with no height limit, to get the height the content
        // needs.
        View parent = (View) view.getParent();
        // The width spec is the parent's width minus its horizontal padding, e.g. a 1080-wide
        // parent with 32 padding on each side measures the section at exactly 1016. The cast
        // requires the section's parent to be a View.
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Height 0 is set before the view is made visible, so it doesn't show at full size for a
        // frame before the animation starts.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with interpolatedTime, e.g. targetHeight 400 at 0.25 gives
                // 100. The last frame switches to WRAP_CONTENT, so the section can later resize
                // with its content instead of staying at the measured 400.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                // requestLayout on each frame makes the parent lay out again, so the rows below
                // move with the growing section.
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change on
                // each frame.
                return true;
            }
        };

        // Both animations last 200 ms.
        a.setDuration(200);
        view.startAnimation(a);
    }

    // Animates the view's height down to 0 and hides it at the end
    private void collapse(final View view) {
        // The starting point is the height from the section's last measure pass.
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    // On the final frame the height is left unchanged and only visibility is set
                    // to GONE. A later expand, or a bind as the selected card, resets the height.
                    view.setVisibility(View.GONE);
                }else{
                    // Height shrinks linearly, e.g. initialHeight 400 at 0.75 gives 400 - 300 =
                    // 100; the int cast truncates the subtracted part, so the height never exceeds
                    // the start height.
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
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
}
