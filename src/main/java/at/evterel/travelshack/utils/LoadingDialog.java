/*
 * Wraps one non-cancelable MessageDialogFragment as a loading indicator for an activity. The
 * constructors build the dialog at once; show and dismiss then flip a showing flag that stops a
 * double show, and the dismiss listener clears it however the dialog closes. After release drops
 * both dialog and activity, show, dismiss and setMessage do nothing.
 */
package at.evterel.travelshack.utils;

import android.content.DialogInterface;
import androidx.fragment.app.FragmentActivity;

import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.view.dialog.MessageDialogFragment;
import at.evterel.travelshack.R;

public class LoadingDialog {
    FragmentActivity activity = null;
    private MessageDialogFragment dialog = null;
    private boolean showing = false;
    private String message = "";

    public LoadingDialog(FragmentActivity activity) {
        this.activity = activity;
        initDialog();
    }

    public LoadingDialog(FragmentActivity activity, String message) {
        this.activity = activity;
        this.message = message;
        initDialog();
    }

    private void initDialog() {
        // The message must not be null here, since equals is called on it; an empty message falls
        // back to the loading text.
        if (message.equals("")) {
            message = activity.getApplicationContext().getString(R.string.str_loading_message);
        }

        dialog = DialogUtils.createTitledDialog(message, false, true);
        // A non-cancelable dialog cannot be closed by back press or an outside tap, so only
        // dismiss or release end it.
        dialog.setCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                showing = false;
            }
        });
    }

    public void setMessage(String message) {
        if (dialog != null) {
            if (message != null) {
                dialog.setMessage(message);
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        try {
            // The flag is set only after showDialog returns, so if it throws IllegalStateException
            // the flag stays false and a later show can try again.
            if (dialog != null && !showing) {
                DialogUtils.showDialog(activity, dialog, "dialogLoading");
                showing = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (activity != null && dialog != null && showing) {
                // The dismissal is posted to the decor view and runs later on the UI thread; until
                // then showing stays true, so a repeated dismiss posts another runnable.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        // release() may have dismissed and dropped the dialog in the meantime
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        showing = false;
                    }
                });
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (dialog != null) {
            // Unlike dismiss, release closes the dialog at once instead of posting.
            if (showing) {
                dialog.dismiss();
                showing = false;
            }
            dialog = null;
        }
        activity = null;
    }
}
