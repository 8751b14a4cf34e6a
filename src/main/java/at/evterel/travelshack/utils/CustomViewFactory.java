package at.evterel.travelshack.utils;

import android.content.Context;

import at.evterel.travelshack.customview.CustomDialog;

/**
 * Helper class to build up custom view dialogs
 */
public class CustomViewFactory {
    /**
     * The context is not used; the call goes straight to CustomViewUtils.create.
     */
    public static CustomDialog createInfoBanner(Context context, int types, String title, String actual, boolean show, boolean auto) {
        return CustomViewUtils.create(types, title, actual, show, auto);
    }
}
