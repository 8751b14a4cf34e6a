/*
 * Adds optional window effects to a DialogFragment. onCreate puts a blur overlay over the host
 * activity's decor view, tagged with this fragment's tag, and onDestroy removes the overlay by
 * that same tag. onCreateDialog applies the stored window animation and cancel flags, and onStart
 * sets the dim behind the window. setCustomView keeps a view spinning without end. Cancel and
 * dismiss events go to optional listeners before DialogFragment handles them.
 */
package at.evterel.atlibrary.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.OverlayUtils;

/**
 * BaseDialogFragment
 * <p/>
 * A simple &DialogFragment that provides some basic features used for all customized Dialogs.
 * - enable blur functionality for Bg of the Dialog
 * - enable a bg-dimming to give a feeling of hovering over the surface behind.
 * - enable a spin Animation on the custom view
 */
public class BaseDialogFragment extends DialogFragment {
    protected View customView = null;
    protected DialogInterface.OnCancelListener cancelListener = null;
    protected DialogInterface.OnDismissListener dismissListener = null;
    protected ViewChangeListener viewChangeListener = null;

    /**
     * Set in onCreate only when blurring is on. onDestroy uses it to find and remove the overlay,
     * then clears it.
     */
    protected ViewGroup decorView = null;

    protected boolean blurBackground = true;
    protected boolean dimBackground = true;

    /**
     * -1 means no window animation style is set. Any other value is applied to the dialog window
     * in onCreateDialog.
     */
    protected int windowAnimations = -1;

    /**
     * Stored copies of the cancel settings, applied to the dialog when onCreateDialog builds it.
     */
    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;

    private void startSpinAnimation(View view, long duration, int repeatCount, int repeatMode) {
        AnimationSet s = new AnimationSet(true);

        // 36000 degrees is 100 full turns about the view's centre. With the 100000 ms passed by
        // setCustomView, that is one turn per second, and the linear interpolator keeps the speed
        // constant.
        RotateAnimation r = new RotateAnimation(0, 36000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        r.setDuration(duration);
        r.setRepeatCount(repeatCount);
        r.setRepeatMode(repeatMode);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        r.setInterpolator(linearInterpolator);
        s.addAnimation(r);
        s.setInterpolator(linearInterpolator);
        view.startAnimation(s);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.blurBackground) {
            decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            if (decorView != null) {
                // The overlay is tagged with this fragment's tag so onDestroy can remove exactly
                // this one. It uses blur radius 10 on an image downsampled by 8.
                OverlayUtils
                        .createBlurOverlay(getActivity().getApplicationContext(), getTag())
                        .enableBlur()
                        .enableFadeIn()
                        .setRadius(10).setDownsampleRate(8).show(decorView);

            }
        }
        setCancelable(this.cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            // Skipped when no style was set (-1) or when the dialog has no window.
            if (windowAnimations != -1 && dialog.getWindow() != null) {
                dialog.getWindow().setWindowAnimations(windowAnimations);
                dialog.getWindow().getAttributes().windowAnimations = windowAnimations;
            }

            dialog.setCancelable(this.cancelable);
            // setCanceledOnTouchOutside only stores the flag, so the flag takes effect here when
            // the dialog is built.
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        }

        return dialog;
    }

    public void setCustomView(View customView) {
        // The listener runs before customView is replaced, so it can still read the previous view.
        if (viewChangeListener != null)
            viewChangeListener.onViewChange();

        this.customView = customView;
        // A repeat count of -1 is Animation.INFINITE, and RESTART starts each cycle again from 0
        // degrees.
        startSpinAnimation(this.customView, 100000, -1, Animation.RESTART);
    }

    @Override
    public void onStart() {
        super.onStart();
        // apply the background dimming to the dialog window
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // 0.6 gives a strong dim. With 0, FLAG_DIM_BEHIND is still set but nothing is
                // darkened.
                if (dimBackground) {
                    params.dimAmount = 0.6f;
                } else {
                    params.dimAmount = 0;
                }
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            // Clears the Message the dialog posts on dismissal before the view is torn down.
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * Kept in the field as well, because onCreate and onCreateDialog apply the field again.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The custom listener is called before DialogFragment's own cancel handling.
        if (cancelListener != null)
            cancelListener.onCancel(dialog);
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);

        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove the Overlay from the Hierarchy.
        if (decorView != null && this.blurBackground) {
            OverlayUtils.removeViewByTag(decorView, getTag());
        }

        decorView = null;

        LogUtils.infoForClass(BaseDialogFragment.class, "onDestroy() tag:" + getTag());

    }

    /**
     * Called by setCustomView each time a new view is about to be set.
     */
    public interface ViewChangeListener{
        public void onViewChange();
    }
}
