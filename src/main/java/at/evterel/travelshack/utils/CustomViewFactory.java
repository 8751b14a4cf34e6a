package at.evterel.travelshack.utils;

import android.content.Context;

import at.evterel.atlibrary.view.dialog.AlertDialogFragment;

/**
 * Helper class to build up custom view dialogs
 */
public class CustomViewFactory {
    /**
     * The context is not used; the call goes straight to CustomViewUtils.create.
     */
    public static AlertDialogFragment createInfoBanner(Context context, int types, String title, String actual, boolean show, boolean auto) {
        return CustomViewUtils.create(types, title, actual, show, auto);
    }
}
