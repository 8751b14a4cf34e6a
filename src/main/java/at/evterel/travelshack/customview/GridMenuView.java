package at.evterel.travelshack.customview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Root of the grid menu style: the menu grid is the first child and the content layer, added last,
 * covers it. The menu is open while the content layer is not visible.
 */
public class GridMenuView extends RelativeLayout {

    public GridMenuView(Context context) {
        super(context);
    }

    public boolean isOpened() {
        // With fewer than two children there is no content layer, so the menu counts as open.
        return getChildCount() < 2 || getChildAt(getChildCount() - 1).getVisibility() != View.VISIBLE;
    }

    /**
     * Hides the content layer, which uncovers the grid.
     */
    public void openMenu() {
        // With one child or none there is no layer to hide, and nothing happens.
        if (getChildCount() > 1) {
            getChildAt(getChildCount() - 1).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the content layer above the grid again.
     */
    public void closeMenu() {
        if (getChildCount() > 1) {
            getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after a menu selection: the chosen screen is shown, so the menu closes.
     */
    public void refresh() {
        closeMenu();
    }
}
