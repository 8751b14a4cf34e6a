package at.evterel.atlibrary.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.b.ac;
import android.support.v4.b.r;
import android.support.v4.b.s;
import android.view.Gravity;

import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.atlibrary.view.dialog.BaseDialogFragment;
import at.evterel.atlibrary.view.dialog.DateTimePickerDialog;
import at.evterel.atlibrary.view.dialog.TitledDialog;

/**
 * This class provides helper methods to manage dialogs.
 */
public class DialogUtils {

    public static AlertDialogFragment createAlertDialog(int imageResource, String description, String title, boolean cancelable, boolean showCancelButton) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(imageResource, description, title, cancelable, showCancelButton);
        return dialog;
    }

    public static DateTimePickerDialog createBottomDialog(boolean cancelable, boolean showCancelButton) {
        DateTimePickerDialog dialog = DateTimePickerDialog.newInstance(Gravity.BOTTOM, cancelable, showCancelButton);
        return dialog;
    }

    public static TitledDialog createTitledDialog(String title, boolean cancelable, boolean showCancelButton){
       TitledDialog dialog = TitledDialog.newInstance(0, cancelable, showCancelButton);
        dialog.setTitleColor(Color.WHITE);
        dialog.setTitle(title);

        return dialog;
    }


    public static void showDialog(final Activity activity, final BaseDialogFragment dialog, final String tag) {

        // Nothing is shown for a null activity or when dialog.q() is true; the cast assumes the
        // activity is an s subclass.
        if (activity != null && !dialog.q()) {
            try {

                final s fragmentActivity = (s) activity;

                // Posting to the decor view defers the transaction until the window is ready to
                // handle it.
                fragmentActivity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        ac ft = fragmentActivity.e().a();
                        r prev = fragmentActivity.e().a(tag);
                        // An existing dialog with the same tag is removed first so two never
                        // stack.
                        if (prev != null) {
                            // 8194: fragment close transition
                            ft.a(8194);
                            ft.a(prev).a((String) null).b();
                        }

                        // 4097: fragment open transition
                        ft.a(4097);
                        dialog.a(ft, tag);
                    }
                });


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
