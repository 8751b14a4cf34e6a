package at.evterel.travelshack.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that counts from one whole number to another, showing each step, and tells its end
 * listener once the last number is shown.
 */
public class RiseNumberTextView extends TextView {

    public interface OnEndListener {
        void onEnd();
    }

    /**
     * In milliseconds. Only the next countFromTo reads it, so a count already running keeps its
     * own duration.
     */
    private long duration = 1500;
    private OnEndListener onEndListener;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public RiseNumberTextView setOnEndListener(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
        return this;
    }

    /**
     * Starts a new count over the set duration; a count still running is dropped without telling
     * the end listener.
     */
    public void countFromTo(String from, String to) {
        if (animator != null) {
            // Listeners go first, because cancel would otherwise fire onAnimationEnd and reach the
            // end listener.
            animator.removeAllListeners();
            animator.cancel();
        }
        // Both strings must hold whole numbers after trimming, or NumberFormatException is thrown
        // after the old count has already stopped. A from above to counts down.
        animator = ValueAnimator.ofInt(Integer.parseInt(from.trim()), Integer.parseInt(to.trim()));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Read when the count ends, so a listener set during the count still hears it.
                if (onEndListener != null) {
                    onEndListener.onEnd();
                }
            }
        });
        animator.start();
    }
}
