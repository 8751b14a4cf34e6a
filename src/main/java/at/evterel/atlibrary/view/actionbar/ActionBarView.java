/*
 * Builds a custom action bar as a horizontal row with four parts in order: a left tool strip, a
 * square logo, a title area holding a title and a subtitle, and a right tool strip. The bar height
 * comes from the theme's actionBarSize, or is 56dp if the theme does not define it. The logo and
 * both tool strips start hidden, and adding a tool or setting a logo makes that part visible.
 * Setters that return the view can be chained. The custom-layout methods replace either the whole
 * row or only the title area.
 */
package at.evterel.atlibrary.view.actionbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.evterel.atlibrary.AppResources;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.utils.ThemeColors;

public class ActionBarView extends LinearLayout {

    /**
     * Receives callbacks only from setActionBarVisibility. A plain setVisibility call does not
     * notify it.
     */
    private OnVisibilityChangeListener visibilityListener = null;
    protected LinearLayout titleContainer = null;
    protected TextView titleView = null;
    protected TextView subtitleView = null;
    protected ImageView logoView = null;
    protected LinearLayout leftToolsView = null;
    protected LinearLayout rightToolsView = null;
    private LayoutParams titleParams = null;
    private LayoutParams logoParams = null;
    private LayoutParams leftParams = null;
    private LayoutParams rightParams = null;
    /**
     * Computed in init and used as the logo size, the left-tool cell size and the custom-layout
     * height. Code that changes it after init does not resize views that were already added.
     */
    public int actionBarHeight = 0;

    public ActionBarView(Context c) {
        super(c);
        init(c);
    }

    /**
     * Returns this so that calls can be chained, for example setTitle(...).setSubtitle(...).
     */
    public ActionBarView setBarBackground(int color) {
        setBackgroundColor(color);
        return this;
    }

    public ActionBarView setTitle(String text) {
        titleView.setText(text);
        return this;
    }

    /**
     * Removes the tools but leaves the strip visible. An empty strip with wrap_content width takes
     * no width.
     */
    public void clearLeftTools() {
        leftToolsView.removeAllViews();
    }

    /**
     * Runs from the constructor and creates every child view. The titleView, subtitleView and
     * other fields are null until this method has run.
     */
    public void init(Context context) {
        actionBarHeight = (int) ScreenUtils.dpToPx(context, 56);
        TypedValue tv = new TypedValue();
        // If the theme provides actionBarSize, that size replaces the 56dp fallback and is
        // converted with the display metrics.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        setMinimumHeight(actionBarHeight);
        setOrientation(HORIZONTAL);

        setBackgroundColor(ColorUtils.getTransparent());
        setId(AppResources.IdRes.ATActionBarID);
        // A 5dp spacing in pixels, used for the title margins and the logo padding.
        int p = (int) ScreenUtils.dpToPx(context, 5);
        // Weight 1 lets the title area take all width left over by the other parts. This pushes
        // the right tool strip to the far edge.
        titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1f);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleParams.setMargins(p, p, p, p);
        logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        logoParams.gravity = Gravity.CENTER;
        // Setting the width and height to the bar height makes the logo cell square and overrides
        // the wrap/match values set just above.
        logoParams.height = actionBarHeight;
        logoParams.width = actionBarHeight;
        leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        leftParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        rightParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        leftToolsView = new LinearLayout(context);
        leftToolsView.setOrientation(LinearLayout.HORIZONTAL);
        leftToolsView.setPadding(0, 0, 0, 0);
        leftToolsView.setGravity(Gravity.CENTER_VERTICAL);
        leftToolsView.setVisibility(GONE);
        addView(leftToolsView, leftParams);
        logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        logoView.setPadding(p, p, p, p);
        logoView.setVisibility(GONE);
        addView(logoView, logoParams);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        titleContainer.setPadding(0, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextColor(ThemeColors.getTextColor());
        titleView.setText("Default Title");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // This padding is in raw pixels, not dp, unlike the margins computed with dpToPx.
        titleView.setPadding(5, 0, 5, 0);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBackgroundDrawable(null);
        titleView.setSingleLine();
        FontUtils.applyFont(getContext(), titleView, FontUtils.mediumFont);
        // In the vertical container, the weights 2 for the title and 1 for the subtitle share any
        // extra height in a 2:1 ratio.
        LayoutParams titleTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 2f);
        titleContainer.addView(titleView, titleTextParams);
        subtitleView = new TextView(context);

        subtitleView.setTextColor(ThemeColors.getTextColor());
        subtitleView.setText("Default Subtitle");
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitleView.setPadding(5, 0, 5, 0);
        subtitleView.setGravity(Gravity.CENTER_VERTICAL);
        subtitleView.setBackgroundDrawable(null);
        subtitleView.setSingleLine();
        FontUtils.applyDefaultFont(getContext(), subtitleView);
        LayoutParams subtitleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1f);
        titleContainer.addView(subtitleView, subtitleParams);
        addView(titleContainer, titleParams);
        rightToolsView = new LinearLayout(context);
        rightToolsView.setOrientation(LinearLayout.HORIZONTAL);
        rightToolsView.setGravity(Gravity.RIGHT);
        rightToolsView.setPadding(0, 0, 0, 0);
        rightToolsView.setHorizontalGravity(Gravity.RIGHT);
        rightToolsView.setGravity(Gravity.CENTER_VERTICAL);
        rightToolsView.setVisibility(GONE);
        addView(rightToolsView, rightParams);
    }

    /**
     * Each left tool gets a square cell the height of the bar, whatever size it would want itself.
     * The strip is shown on the first add.
     */
    public void addLeftTool(View view) {
        leftToolsView.setVisibility(VISIBLE);
        LayoutParams lp = new LayoutParams(actionBarHeight, actionBarHeight);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        leftToolsView.addView(view, lp);
    }

    public void setLogoVisible(boolean visible) {
        if (visible) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    public ActionBarView setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public ActionBarView setSubtitle(String text) {
        subtitleView.setText(text);
        return this;
    }

    /**
     * Right tools keep their own width, fill the bar height and are separated by a 6dp right
     * margin.
     */
    public void addRightTool(View view) {
        rightToolsView.setVisibility(View.VISIBLE);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, (int) ScreenUtils.dpToPx(getContext(), 6), 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        rightToolsView.addView(view, lp);
    }

    public ActionBarView setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
        return this;
    }

    public ActionBarView setLogo(int resId) {
        logoView.setVisibility(View.VISIBLE);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoView.setImageResource(resId);
        return this;
    }

    public LinearLayout getLeftToolsView() {
        return leftToolsView;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public LinearLayout getRightToolsView() {
        return rightToolsView;
    }

    public TextView getSubTitleTextView() {
        return subtitleView;
    }

    public LinearLayout getTitleTextLayout() {
        return titleContainer;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    /**
     * Notifies the listener, if one is set, after applying the visibility, passing the same
     * VISIBLE, INVISIBLE or GONE value.
     */
    public void setActionBarVisibility(int visibility) {
        setVisibility(visibility);
        if (visibilityListener != null)
            visibilityListener.onVisibilityChanged(visibility);
    }

    /**
     * Removes all four built-in parts and puts the given view in their place at full width and bar
     * height. The title, logo and tool fields still refer to the removed views afterwards.
     */
    public void setCustomActionbar(View customView) {
        removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, actionBarHeight, 1);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, 0, 0, 0);
        addView(customView, lp);
    }

    /**
     * Replaces only the title and subtitle inside the title area. The given view gets the same
     * dimension resource as its left and right margins.
     */
    public void setCustomTitleTextLayout(View layout) {
        titleContainer.removeAllViews();

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, actionBarHeight, 1);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(getResources().getDimensionPixelSize(AppResources.DimenRes.atactionbar_title_distance), 0, getResources().getDimensionPixelSize(AppResources.DimenRes.atactionbar_title_distance), 0);
        titleContainer.addView(layout, lp);
    }

    public void setLogoOnClickListener(View.OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }

    public void setOnActionBarVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.visibilityListener = listener;
    }

    public void setTitleTextOnClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /**
     * Callback used by setActionBarVisibility.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }
}
