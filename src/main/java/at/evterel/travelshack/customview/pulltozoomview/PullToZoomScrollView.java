/*
 * Puts one vertical container inside the scroll view, with the zoom view's frame first and the
 * content view after it. dispatchTouchEvent records where the finger went down, and onTouchEvent
 * turns a downward drag at scroll position zero into an explicit height for the zoom frame.
 * zoomHeight holds the frame's height from before the pull and, while not -1, marks a pull in
 * progress. On release or cancel an animator shrinks the frame back and finally restores
 * WRAP_CONTENT so the frame measures itself again.
 */
package at.evterel.travelshack.customview.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scroll view with a zoom view on top of its content. Pulling down while scrolled to the top
 * stretches the zoom view by half the pulled distance; on release it springs back.
 */
public class PullToZoomScrollView extends ScrollView {

    private final LinearLayout container;
    private final FrameLayout zoomContainer;
    private float startY;
    /** Height of the zoom view before the pull, -1 while not pulled. */
    private int zoomHeight = -1;
    private ValueAnimator springBack;

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        zoomContainer = new FrameLayout(context);
        container.addView(zoomContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(container, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        zoomContainer.removeAllViews();
        zoomContainer.addView(zoomView);
    }

    public void setScrollContentView(View contentView) {
        // Index 0 is the zoom frame, so only an earlier content view at index 1 is replaced.
        if (container.getChildCount() > 1) {
            container.removeViewAt(1);
        }
        container.addView(contentView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every event, including a down that a child takes before
        // onTouchEvent would run.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (zoomHeight < 0 && getScrollY() > 0) {
                    // the pull is measured from where the top was reached
                    startY = ev.getY();
                }
                // The drag is halved: moving the finger 200 pixels down makes the frame 100 pixels
                // taller than before the pull.
                float pull = (ev.getY() - startY) / 2;
                if (getScrollY() == 0 && pull > 0) {
                    // On the first step of a pull, a spring-back still running is stopped so it
                    // can't overwrite the new height, and the current height becomes the base.
                    if (zoomHeight < 0) {
                        if (springBack != null) {
                            springBack.cancel();
                        }
                        zoomHeight = zoomContainer.getHeight();
                    }
                    setZoomHeight(zoomHeight + (int) pull);
                    // Consuming the event keeps ScrollView from also scrolling.
                    return true;
                }
                // Moving back above the start point or leaving the top ends the pull at once and
                // returns the frame to its own height.
                if (zoomHeight >= 0) {
                    setZoomHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    zoomHeight = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zoomHeight >= 0) {
                    springBack();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = zoomContainer.getLayoutParams();
        params.height = height;
        zoomContainer.setLayoutParams(params);
    }

    /**
     * Shrinks the zoom view back, then lets it take its own height again.
     */
    private void springBack() {
        // Animates from the stretched height down to the saved one; the last step sets
        // WRAP_CONTENT instead of the number, so later changes to the zoom view can still resize
        // the frame.
        springBack = ValueAnimator.ofInt(zoomContainer.getHeight(), zoomHeight);
        springBack.setDuration(200);
        springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomHeight(animation.getAnimatedFraction() < 1 ? (Integer) animation.getAnimatedValue() : ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // Cleared before the animation starts, so the next move sees no pull in progress.
        zoomHeight = -1;
        springBack.start();
    }
}
