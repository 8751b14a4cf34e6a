package at.evterel.atlibrary.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.atlibrary.view.dialog.BaseDialogFragment;
import at.evterel.atlibrary.view.dialog.DateTimePickerDialog;
import at.evterel.atlibrary.view.dialog.MessageDialogFragment;

/**
 * This class provides helper methods to manage dialogs.
 */
public class DialogUtils {

    public static AlertDialogFragment createAlertDialog(int iconResId, String title, String message, boolean blurBackground, boolean dimBackground) {
        return AlertDialogFragment.newInstance(iconResId, title, message, blurBackground, dimBackground);
    }

    public static DateTimePickerDialog createBottomDialog(boolean blurBackground, boolean dimBackground) {
        return DateTimePickerDialog.newInstance(Gravity.BOTTOM, blurBackground, dimBackground);
    }

    public static MessageDialogFragment createTitledDialog(String message, boolean blurBackground, boolean dimBackground){
       MessageDialogFragment dialog = MessageDialogFragment.newInstance(LinearLayout.HORIZONTAL, blurBackground, dimBackground);
        dialog.setMessage(message);

        return dialog;
    }


    public static void showDialog(final Activity activity, final BaseDialogFragment dialog, final String tag) {

        // Nothing is shown for a null activity or when the dialog is already added; the cast
        // assumes the activity is a FragmentActivity subclass.
        if (activity != null && !dialog.isAdded()) {
            try {

                final FragmentActivity fragmentActivity = (FragmentActivity) activity;

                // Posting to the decor view defers the transaction until the window is ready to
                // handle it.
                fragmentActivity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        Fragment prev = fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
                        // An existing dialog with the same tag is removed first so two never
                        // stack; show() below commits the removal together with the new dialog.
                        if (prev != null) {
                            // 8194: fragment close transition
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                            ft.remove(prev).addToBackStack(null);
                        }

                        // 4097: fragment open transition
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        dialog.show(ft, tag);
                    }
                });


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
