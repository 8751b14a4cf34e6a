package at.evterel.travelshack.views;

import android.support.v4.b.r;
import android.support.v4.b.s;
import android.view.View;

/**
 * Contract for a screen that binds its views into a host and then sets up their content.
 */
public abstract class ScreenBase {


    protected abstract void setupContent();

    protected abstract void bindViews(s activity, r fragment, View container);
}
