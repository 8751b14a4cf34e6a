/*
 * Three static factories over AlertDialogFragment.newInstance that differ only in which options
 * they fix: one puts a caller's view in place of the message, one fixes everything but title and
 * message, and one passes all options through.
 */
package at.evterel.travelshack.utils;

import android.view.View;

import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;

/**
 * Builds AlertDialogFragment instances with fixed defaults for the common cases.
 */
public class CustomViewUtils extends DialogUtils {

    public static AlertDialogFragment createWithView(
            int iconType,
            String title,
            View view,
            boolean buttonVisible,
            boolean autoCancel) {
        // An empty message is passed because the supplied view becomes the dialog body instead;
        // setContentView can only run once newInstance has returned the fragment.
        AlertDialogFragment customDialog = AlertDialogFragment.newInstance(iconType, title, "", buttonVisible, autoCancel);
        customDialog.setContentView(view);
        return customDialog;
    }

    public static AlertDialogFragment createSimple(String title, String message) {
        // Fixes icon type 0, no button and auto-cancel on, so only title and message vary.
        return AlertDialogFragment.newInstance(0, title, message, false, true);
    }

    /**
     * Passes every option straight through to AlertDialogFragment.newInstance.
     */
    public static AlertDialogFragment create(int iconType, String title, String message, boolean buttonVisible, boolean autoCancel) {
        return AlertDialogFragment.newInstance(iconType, title, message, buttonVisible, autoCancel);
    }

}
