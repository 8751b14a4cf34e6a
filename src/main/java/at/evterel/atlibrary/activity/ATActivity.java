package at.evterel.atlibrary.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import at.evterel.atlibrary.AppResources;
import at.evterel.atlibrary.view.actionbar.ActionBarView;

/**
 * Base activity of the library: a header bar (navigationBar) above the screen's own layout.
 */
public class ATActivity extends FragmentActivity {

    protected ActionBarView navigationBar = null;
    protected ViewGroup rootLayout = null;

    /**
     * Builds rootLayout from navigationBar and the inflated layout, which takes the remaining
     * height, and makes it the content view. navigationBar exists from this call on.
     */
    public void setContentLayout(int layoutResId) {
        // rootLayout is the parent of both the bar and the content, and the cast on the content's
        // params needs activity_container's root to be a LinearLayout.
        rootLayout = (ViewGroup) getLayoutInflater().inflate(AppResources.LayoutRes.activity_container, null);
        navigationBar = new ActionBarView(this);
        // Added before the content, so the bar comes first in rootLayout.
        rootLayout.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Inflated with the activity's inflater and rootLayout as parent, so <fragment> tags and
        // the layout's own margins work.
        View content = getLayoutInflater().inflate(layoutResId, rootLayout, false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        // Height 0 with weight 1 lets the LinearLayout give the content only the height the bar
        // leaves.
        params.height = 0;
        params.weight = 1;
        rootLayout.addView(content, params);
        setContentView(rootLayout);
    }

    public void setToolbarVisible(boolean visible) {
        // Call only after setContentLayout, which creates navigationBar.
        navigationBar.setActionBarVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
