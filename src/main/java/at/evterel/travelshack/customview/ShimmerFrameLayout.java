/*
 * Draws its children twice per frame while the animator runs: first faded to the base alpha, then
 * in a separate layer masked by a gradient band, so only the band shows them at full strength.
 * startShimmer drives a progress value from 0 to 1 that moves the band and invalidates on each
 * step. stopShimmer cancels and nulls the animator, which sends dispatchDraw back to a single
 * plain pass. Duration and repeat count are read only by startShimmer, while tilt and base alpha
 * are read on every draw.
 */
package at.evterel.travelshack.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose children, while shimmering, are drawn at the base alpha with a tilted band of full
 * alpha sweeping across them from left to right.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int duration = 1000;
    private float baseAlpha = 0.3f;
    private int repeatCount = ValueAnimator.INFINITE;
    private float tilt;
    private ValueAnimator animator;
    private float progress;

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the layer's pixels only where this paint is opaque, so the gradient works
        // as a mask over the second pass of the children.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setBaseAlpha(float baseAlpha) {
        this.baseAlpha = baseAlpha;
    }

    /**
     * -1 sweeps until stopShimmer.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Angle of the band in degrees.
     */
    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public void startShimmer() {
        // A shimmer already started is left alone, so repeated calls don't stack animators.
        if (animator != null && animator.isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no running animator or a zero size the children are drawn once, unchanged.
        if (animator == null || !animator.isRunning() || width == 0 || height == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // First pass is the whole frame at base alpha; 0.3 gives (int) 76.5 = 76 of 255.
        int saved = canvas.saveLayerAlpha(0, 0, width, height, (int) (baseAlpha * 255));
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saved);

        // The children once more, kept only where the band lies.
        saved = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        float band = width / 3f;
        // The centre travels from -band to width + band, so the band starts and ends fully off
        // screen; with width 300, band is 100, and progress 0.5 puts the centre at -100 + 500 *
        // 0.5 = 150.
        float center = -band + (width + 2 * band) * progress;
        maskPaint.setShader(new LinearGradient(center - band / 2, 0, center + band / 2, 0,
                new int[]{Color.TRANSPARENT, Color.WHITE, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.rotate(tilt, width / 2f, height / 2f);
        // The rect reaches a full width and height past each edge, so the mask still covers the
        // whole layer after rotating.
        canvas.drawRect(-width, -height, 2 * width, 2 * height, maskPaint);
        canvas.restoreToCount(saved);
    }
}
