package at.evterel.travelshack.utils;

import android.view.View;

import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.travelshack.customview.CustomDialog;

/**
 * Builds CustomDialog instances with fixed defaults for the common cases.
 */
public class CustomViewUtils extends DialogUtils {

    /**
     * The message is passed as "" so that only the supplied view fills the body.
     */
    public static CustomDialog createWithView(
            int iconType,
            String title,
            View view,
            boolean buttonVisible,
            boolean autoCancel) {
        CustomDialog customDialog = CustomDialog.build(iconType, title, "", buttonVisible, autoCancel);
        customDialog.setView(view);
        return customDialog;
    }

    /**
     * No icon (type 0), no button, and the dialog cancels automatically.
     */
    public static CustomDialog createSimple(String title, String message) {
        return CustomDialog.build(0, title, message, false, true);
    }

    /**
     * Passes every option straight through to CustomDialog.build.
     */
    public static CustomDialog create(int iconType, String title, String message, boolean buttonVisible, boolean autoCancel) {
        return CustomDialog.build(iconType, title, message, buttonVisible, autoCancel);
    }

}
