package at.evterel.atlibrary.ui.controller;

import android.app.Activity;

/**
 * Closes the activity of a screen with a fade.
 */
public class ActivityController {

    /**
     * Nothing needs keeping: close() is handed the activity it closes.
     */
    public void attach(Activity activity, int layoutResId) {
    }

    public void close(Activity activity) {
        activity.finish();
        // Called right after finish(), so the fade replaces the default closing animation.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
