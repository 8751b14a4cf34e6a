/*
 * Builds an AlertDialogFragment by passing icon type, title, message, button visibility and
 * auto-cancel unchanged to CustomViewUtils.create, which hands them to
 * AlertDialogFragment.newInstance.
 */
package at.evterel.travelshack.utils;

import android.content.Context;

import at.evterel.atlibrary.view.dialog.AlertDialogFragment;

/**
 * Helper class to build up custom view dialogs
 */
public class CustomViewFactory {
    public static AlertDialogFragment createDialog(Context context, int iconType, String title, String message, boolean buttonVisible, boolean autoCancel) {
        return CustomViewUtils.create(iconType, title, message, buttonVisible, autoCancel);
    }
}
