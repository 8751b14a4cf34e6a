package at.evterel.atlibrary.ui.controller;

import android.app.Activity;

/**
 * Keeps the activity a screen is attached to, with its layout, and closes it with a fade.
 */
public class ActivityController {

    private Activity activity = null;
    private int layoutResId = 0;

    public void attach(Activity activity, int layoutResId) {
        this.activity = activity;
        this.layoutResId = layoutResId;
    }

    public void close(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (activity == this.activity) {
            this.activity = null;
        }
    }
}
