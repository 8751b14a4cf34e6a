/*
 * Hooks a screen controller implements: bind views to an activity, fragment and container, then
 * set up content.
 */
package at.evterel.travelshack.views;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

public abstract class ScreenBase {


    protected abstract void setupContent();

    protected abstract void bindViews(FragmentActivity activity, Fragment fragment, View container);
}
