/*
 * Shows Voucher objects in a RecyclerView, one inflated row per voucher, whose hidden section
 * reveals a description and action buttons. setItems replaces the backing list and refreshes;
 * onCreateViewHolder and onBindViewHolder delegate to inflateViewHolder and bindViewHolder. The
 * field expandedPosition is the shared state: a row click sets or clears it, animates that row's
 * expanding layout, asks the formerly expanded row and the clicked row to rebind, and
 * bindViewHolder then sets each row's visibility from it. Scan, share, route and row clicks pass
 * the row's layout position to optional listeners and do nothing while DeviceUtils.isThrottled()
 * returns true.
 */
package at.evterel.travelshack.voucherlist;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.DrawableUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.Voucher;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder must cast; every holder comes from
 * inflateViewHolder, so each one is a VoucherViewHolder.
 */
public class VoucherListAdapter extends RecyclerView.Adapter{

    /**
     * Every listener starts null and stays optional; each click handler checks for null before
     * calling its listener.
     */
    private OnItemClickListener itemClickListener = null;
    private OnShareClickListener shareListener = null;
    private OnRouteClickListener routeListener = null;
    private OnScanClickListener scanListener = null;
    private OnExpandListener expandListener = null;
    private OnCollapseListener collapseListener = null;

    /**
     * Inner, non-static class, so its click handlers read the adapter's listeners and
     * expandedPosition and call the adapter's notifyItemChanged directly.
     */
    class VoucherViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView introduction;
        public TextView amount;
        public TextView days;
        public RelativeLayout expandingLayout;
        public TextView description;
        public ImageView scanButton;
        public LinearLayout routeButton;
        public LinearLayout shareButton;
        public ImageView expandButton;

        /**
         * Looks up each child view once and casts it without checks, so the row layout must hold
         * these ids with these view types, or construction throws.
         */
        public VoucherViewHolder(Context context, View itemView){
            super(itemView);

            image = (ImageView)itemView.findViewById(R.id.view_vouchers_list_item_image);

            title = (TextView)itemView.findViewById(R.id.view_vouchers_list_item_title);
            // The title gets the medium font; the other text views get the default font.
            FontUtils.applyFont(context, title, FontUtils.mediumFont);

            introduction = (TextView)itemView.findViewById(R.id.view_vouchers_list_item_introduction);
            FontUtils.applyDefaultFont(context, introduction);

            amount = (TextView)itemView.findViewById(R.id.view_vouchers_list_item_amount);
            FontUtils.applyDefaultFont(context, amount);

            days = (TextView)itemView.findViewById(R.id.view_vouchers_listview_item_days);
            FontUtils.applyDefaultFont(context, days);

            expandingLayout = (RelativeLayout)itemView.findViewById(R.id.view_vouchers_list_item_expanding_layout);

            description = (TextView)itemView.findViewById(R.id.view_vouchers_list_item_description);
            FontUtils.applyDefaultFont(context, description);

            scanButton = (ImageView)itemView.findViewById(R.id.view_vouchers_list_item_scan);

            shareButton = (LinearLayout) itemView.findViewById(R.id.view_vouchers_list_item_share_button);
            // Share, route and expand buttons all get a pressed-state background built from the
            // same color string, with 0 as the second argument.
            shareButton.setBackgroundDrawable(DrawableUtils.createStateBackground(ColorUtils.parseTranslucentColor("#656D78"), 0));

            routeButton = (LinearLayout)itemView.findViewById(R.id.view_vouchers_list_item_route_button);
            routeButton.setBackgroundDrawable(DrawableUtils.createStateBackground(ColorUtils.parseTranslucentColor("#656D78"), 0));

            expandButton = (ImageView)itemView.findViewById(R.id.view_vouchers_list_item_expand_button);
            expandButton.setBackgroundDrawable(DrawableUtils.createStateBackground(ColorUtils.parseTranslucentColor("#656D78"), 0));

            // Scan, share and route report getLayoutPosition(), the row's place in the current
            // layout, which can differ from the adapter position while updates are pending.
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While throttled, the click is dropped entirely, so no listener sees it.
                    if (!DeviceUtils.isThrottled()){
                        if (scanListener != null) scanListener.onScanClick(VoucherViewHolder.this.getLayoutPosition());
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (shareListener != null) shareListener.onShareClick(VoucherViewHolder.this.getLayoutPosition());
                    }
                }
            });

            routeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        if (routeListener != null) routeListener.onRouteClick(VoucherViewHolder.this.getLayoutPosition());
                    }
                }
            });

            // A row click toggles its expanding section and then reports the click; the toggle
            // depends on the section's current visibility, not on expandedPosition.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()){
                        // GONE means this row is shown collapsed, so the click expands it.
                        if (expandingLayout.getVisibility() == View.GONE) {
                            // The rebind of the previously expanded row runs on a later layout
                            // pass, after expandedPosition has moved to this row, so that row
                            // binds collapsed.
                            if (expandedPosition >= 0) {
                                notifyItemChanged(expandedPosition);
                            }
                            // For example, a tap on row 3 while row 1 is open sets
                            // expandedPosition from 1 to 3.
                            expandedPosition = VoucherViewHolder.this.getLayoutPosition();
                            expandView(expandingLayout);
                            // onExpand receives the newly stored position.
                            if (expandListener != null) expandListener.onExpand(expandedPosition);
                        }
                        else {
                            // onCollapse receives the stored expandedPosition before it is reset
                            // to -1, not the clicked row's position.
                            if (collapseListener != null) collapseListener.onCollapse(expandedPosition);
                            expandedPosition = -1;
                            collapseView(expandingLayout);
                        }

                        // Called after the toggle on both branches, with the clicked row view and
                        // its layout position.
                        if (itemClickListener != null) itemClickListener.onItemClick(v, VoucherViewHolder.this.getLayoutPosition());

                        // Rebinds this row, which sets its final visibility.
                        notifyItemChanged(VoucherViewHolder.this.getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * -1 means no row binds as expanded; any other value is the layout position bound as expanded.
     * setItems does not change it.
     */
    private int expandedPosition = -1;

    /**
     * Measures the view's content height at the row's inner width, then animates its height from
     * 0 up to that value over 200 ms.
     */
    private void expandView(final View v) {

        // The width spec is the parent's width minus its left and right padding, set EXACTLY, so
        // text wraps as it will in layout; UNSPECIFIED height gives the full content height. A
        // parent 1080 wide with 32 padding per side measures at 1016.
        View parent = (View) v.getParent();
        v.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Height goes to 0 before the view turns VISIBLE, so the first frame starts from zero
        // height.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Middle frames scale the target height, for example 300 at 0.5 gives 150; the
                // final frame switches to WRAP_CONTENT so later content changes are not cut to the
                // measured height.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework this animation changes the view's
                // bounds.
                return true;
            }
        };

        // Expand and collapse both last 200 ms.
        a.setDuration(200);
        v.startAnimation(a);
    }

    private void collapseView(final View v) {
        // Starts from the height of the last measure pass, not from the layout params.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    // The final frame hides the view instead of setting height 0; the layout
                    // params keep the last partial height until a later expand or bind.
                    v.setVisibility(View.GONE);
                }else{
                    // Subtracts the truncated share from the start height, for example 300 at 0.25
                    // gives 300 - 75 = 225.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(200);
        v.startAnimation(a);
    }

    /**
     * Never null: it starts as an empty list, and setItems replaces null with a new empty list, so
     * getItemCount cannot throw.
     */
    private ArrayList<Voucher> items = new ArrayList<>();

    /**
     * Listeners and items are supplied later through the setters and setItems.
     */
    public VoucherListAdapter(){

    }

    /**
     * Inflates against the parent with attachToRoot false, so the RecyclerView attaches the row
     * itself; the parent's context supplies the fonts.
     */
    public VoucherViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext())
                                            .inflate(R.layout.view_vouchers_list_item, viewGroup, false);
        return new VoucherViewHolder(viewGroup.getContext(), itemView);
    }

    /**
     * Each listener interface below receives the row's layout position as index.
     */
    public interface OnScanClickListener {
        void onScanClick(int index);
    }
    public void setScanListener(OnScanClickListener listener) {
        this.scanListener = listener;
    }

    public interface OnRouteClickListener {
        void onRouteClick(int index);
    }
    public void setRouteListener(OnRouteClickListener listener) {
        this.routeListener = listener;
    }

    public interface OnShareClickListener {
        void onShareClick(int index);
    }
    public void setShareListener(OnShareClickListener listener) {
        this.shareListener = listener;
    }

    public interface OnExpandListener {
        void onExpand(int index);
    }
    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public interface OnCollapseListener {
        void onCollapse(int index);
    }
    public void setCollapseListener(OnCollapseListener listener) {
        this.collapseListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Fills the row from items.get(i), where i must be a valid index, and resets the expansion
     * state on every call because holders are recycled.
     */
    public void bindViewHolder(VoucherViewHolder viewHolder, int i) {

        // Vouchers of type "special" show a fixed local icon, and all others load logoUrl with
        // the launcher icon as placeholder. A null type throws.
        if(items.get(i).type.equals("special")){
            viewHolder.image.setImageResource(R.mipmap.icon_geburtstagspackerl);
        }
        else {
            ImageUtils.loadImageWithPlaceholder(viewHolder.itemView.getContext(),
                    items.get(i).logoUrl, viewHolder.image, R.mipmap.ic_launcher);
        }
        // Name, introduction and description are copied straight from the voucher without checks.
        viewHolder.title.setText(items.get(i).name);
        viewHolder.introduction.setText(items.get(i).introduction);
        viewHolder.description.setText(items.get(i).description);

        // The amount shows only when it is not exactly the empty string; a null amount throws,
        // since equals is called on it.
        if (!items.get(i).amount.equals("")) {viewHolder.amount.setText(items.get(i).amount); viewHolder.amount.setVisibility(View.VISIBLE);}
        else {viewHolder.amount.setVisibility(View.GONE);}

        // Days are always set and never hidden, unlike the amount.
        viewHolder.days.setText(items.get(i).days);

        // Both branches must run on every bind; otherwise a reused holder would keep another row's
        // expanded or collapsed state.
        if(expandedPosition == i){
            // A recycled holder may still hold the last height of a collapse.
            viewHolder.expandingLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.expandingLayout.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.expandingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void setItems(ArrayList<Voucher> items){
        if(items != null){
            this.items = items;
        }
        else{
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows both before setItems and after setItems(null).
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns VoucherViewHolder instances.
        bindViewHolder((VoucherViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but ignored, since every row uses the same layout.
        return inflateViewHolder(parent, viewType);
    }
}
