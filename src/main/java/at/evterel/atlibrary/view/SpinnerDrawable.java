/*
 * Draws a small spinner icon as three straight strokes whose two ends slide along curved paths as
 * the progress value moves from 0 to 1. Each Segment pairs two PathMeasurer objects, one for the
 * start of its line and one for the end. Each PathMeasurer joins two curves so that the first half
 * of progress walks the first curve and the second half walks the second. draw() asks the three
 * segments in turn to look up their endpoints and draw one line each. The segments share the point
 * arrays and scratch fields, so each segment fills and uses them in one step before the next
 * segment runs.
 */
package at.evterel.atlibrary.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SpinnerDrawable extends Drawable {

    /**
     * When true, strokes use round caps and updateEndpoints pulls both ends inward so the caps do
     * not extend past the tracked points.
     */
    private final boolean roundCap;
    private final Rect bounds;
    /**
     * Half of the 2dp stroke width, which is the radius of a round cap. For example, at density 2
     * the stroke is 4px and this is 2px.
     */
    private final float halfStroke;
    private final Paint paint;
    private boolean mirrored;
    /**
     * Scratch buffers for the current segment's endpoints. They are refilled by getPointAt before
     * each line is drawn, so their values never carry over between segments.
     */
    private final float[] startPoint = new float[]{0, 0};
    private final float[] endPoint = new float[]{0, 0};
    private Segment firstSegment;
    private Segment secondSegment;
    private Segment thirdSegment;
    private float progress;
    /**
     * Scratch values for updateEndpoints, kept as fields and overwritten on every round-cap draw.
     */
    private float deltaX, deltaY, distance;
    private float startRatio;
    private float endRatio;

    /**
     * Creates a new spinner drawable with the specified resources.
     */
    public SpinnerDrawable(Resources res) {
        this(res, false);
    }

    public SpinnerDrawable(final Resources res, boolean roundCap) {
        this.roundCap = roundCap;
        final float density = res.getDisplayMetrics().density;
        final float strokeWidth = 2 * density;
        halfStroke = strokeWidth / 2f;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // The square is 23.5dp per side. The path coordinates reach about 65 units in a 3x space,
        // which is about 21.7dp after scalePath, so they fit inside it.
        final int size = (int) (23.5f * density);
        bounds = new Rect(0, 0, size, size);

        // The curve coordinates are written for density 3 and are scaled to the real density
        // below. Each second curve of a pair starts where the first ends, so the point moves
        // without a jump at progress 0.5.
        Path p1 = new Path();
        p1.moveTo(5.042f, 20.0f);
        p1.rCubicTo(8.125f, -16.317f, 39.753f, -27.851f, 55.49f, -2.765f);

        Path p2 = new Path();
        p2.moveTo(60.531f, 17.235f);
        p2.rCubicTo(11.301f, 18.015f, -3.699f, 46.083f, -23.725f, 43.456f);

        scalePath(p1, density);
        scalePath(p2, density);

        PathMeasurer firstPair = new PathMeasurer(p1, p2);

        Path p0 = new Path();
        p0.moveTo(64.959f, 20.0f);
        p0.rCubicTo(4.457f, 16.75f, 1.512f, 37.982f, -22.557f, 42.699f);
        p1 = new Path();
        p1.moveTo(42.402f, 62.699f);
        p1.cubicTo(18.333f, 67.418f, 8.807f, 45.646f, 8.807f, 32.823f);

        scalePath(p0, density);
        scalePath(p1, density);

        PathMeasurer secondPair = new PathMeasurer(p0, p1);
        firstSegment = new Segment(firstPair, secondPair);

        p1 = new Path();
        p1.moveTo(5.042f, 35.0f);
        p1.cubicTo(5.042f, 20.333f, 18.625f, 6.791f, 35.0f, 6.791f);
        p2 = new Path();
        p2.moveTo(35.0f, 6.791f);
        p2.rCubicTo(16.083f, 0f, 26.853f, 16.702f, 26.853f, 28.209f);

        scalePath(p1, density);
        scalePath(p2, density);

        firstPair = new PathMeasurer(p1, p2);

        p0 = new Path();
        p0.moveTo(64.959f, 35.0f);
        p0.rCubicTo(0f, 10.926f, -8.709f, 26.416f, -29.958f, 26.416f);
        p1 = new Path();
        p1.moveTo(35.0f, 61.416f);
        p1.rCubicTo(-7.5f, 0f, -23.946f, -8.211f, -23.946f, -26.416f);

        scalePath(p0, density);
        scalePath(p1, density);

        secondPair = new PathMeasurer(p0, p1);
        secondSegment = new Segment(firstPair, secondPair);

        p1 = new Path();
        p1.moveTo(5.042f, 50.0f);
        p1.cubicTo(2.5f, 43.312f, 0.013f, 26.546f, 9.475f, 17.346f);
        p2 = new Path();
        p2.moveTo(9.475f, 17.346f);
        p2.rCubicTo(9.462f, -9.2f, 24.188f, -10.353f, 27.326f, -8.245f);

        scalePath(p1, density);
        scalePath(p2, density);

        firstPair = new PathMeasurer(p1, p2);

        p0 = new Path();
        p0.moveTo(64.959f, 50.0f);
        p0.rCubicTo(-7.021f, 10.08f, -20.584f, 19.699f, -37.361f, 12.74f);
        p1 = new Path();
        p1.moveTo(27.598f, 62.699f);
        p1.rCubicTo(-15.723f, -6.521f, -18.8f, -23.543f, -18.8f, -25.642f);

        scalePath(p0, density);
        scalePath(p1, density);

        secondPair = new PathMeasurer(p0, p1);
        thirdSegment = new Segment(firstPair, secondPair);
    }

    /**
     * Maps the density-3 coordinates to the device density by scaling around the origin by
     * density/3. For example, at density 2 the x value 64.959 becomes about 43.3. At density 3 the
     * path is left unchanged.
     */
    private static void scalePath(Path path, float density) {
        if (density != 3f) {
            Matrix m = new Matrix();
            m.setScale(density / 3f, density / 3f, 0, 0);
            path.transform(m);
        }
    }

    /**
     * Sets the progress for the current path. The valid value range is [0,1].
     * If the value is out of the range, it gets clamped.
     */
    public void setProgress(float progress) {
        // Clamps the value to the range 0 to 1 before it is stored, so getPointAt always gets an
        // in-range fraction. For example, 1.4 becomes 1 and -0.2 becomes 0.
        progress = progress > 1 ? 1 : progress;
        this.progress = progress < 0 ? 0 : progress;
        invalidateSelf();
    }

    /**
     * Updates the color used to paint the spinner
     *
     * @param color The paint's new color
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * Sets whether this spinner is to be mirrored.
     *
     * @param mirrored True to mirror along the horizontal axis, false to draw
     * normally.
     */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        invalidateSelf();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas canvas) {
        // The flip scales y by -1 around the centre of the intrinsic size, so the shape is flipped
        // upside down in place. The save and restore calls keep this transform from leaking to
        // later drawing on the canvas.
        if (mirrored) {
            canvas.save();
            canvas.scale(1.0f, -1.0f, getIntrinsicWidth() / 2, getIntrinsicHeight() / 2);
        }

        firstSegment.drawSegment(canvas);
        secondSegment.drawSegment(canvas);
        thirdSegment.drawSegment(canvas);

        if (mirrored) {
            canvas.restore();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIntrinsicHeight() {
        return bounds.height();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIntrinsicWidth() {
        return bounds.width();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    private static class PathMeasurer {

        private final float firstLength;
        private final float secondLength;
        private final PathMeasure firstMeasure;
        private final PathMeasure secondMeasure;

        private PathMeasurer(Path firstPath, Path secondPath) {
            firstMeasure = new PathMeasure(firstPath, false);
            secondMeasure = new PathMeasure(secondPath, false);
            firstLength = firstMeasure.getLength();
            secondLength = secondMeasure.getLength();
        }

        /**
         * Maps the overall progress onto one of the two curves at double speed. For example, 0.25
         * is halfway along the first curve, and 0.75 is 2*(0.25), which is halfway along the
         * second. At exactly 0.5 the point is at the end of the first curve.
         */
        private void getPointAt(float progress, float[] resultPoint) {
            if (progress <= 0.5f) {
                firstMeasure.getPosTan(progress * 2f * firstLength, resultPoint, null);
            } else {
                secondMeasure.getPosTan(
                    2f * (progress - 0.5f) * secondLength, resultPoint, null);
            }
        }
    }

    /**
     * Inner class so that it can read the drawable's progress, paint, roundCap and halfStroke, and
     * its shared scratch fields.
     */
    private class Segment {

        private final PathMeasurer startMeasure;
        private final PathMeasurer endMeasure;

        private Segment(PathMeasurer startMeasure, PathMeasurer endMeasure) {
            this.startMeasure = startMeasure;
            this.endMeasure = endMeasure;
        }

        /**
         * Moves each endpoint halfStroke toward the other one along the line. The start moves by
         * delta*(h/d) and the end moves back by the same amount, so the line gets 2*halfStroke
         * shorter. Round caps of radius halfStroke then reach back to the original points.
         */
        private void updateEndpoints() {
            deltaX = endPoint[0] - startPoint[0];
            deltaY = endPoint[1] - startPoint[1];
            distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            startRatio = (distance - halfStroke) / distance;
            endRatio = halfStroke / distance;

            startPoint[0] = endPoint[0] - deltaX * startRatio;
            startPoint[1] = endPoint[1] - deltaY * startRatio;

            endPoint[0] = endPoint[0] - deltaX * endRatio;
            endPoint[1] = endPoint[1] - deltaY * endRatio;
        }

        /**
         * Both endpoints use the same progress value. Only the curves they follow differ, and that
         * is what makes the line turn and stretch.
         */
        private void drawSegment(Canvas canvas) {
            startMeasure.getPointAt(progress, startPoint);
            endMeasure.getPointAt(progress, endPoint);

            if (roundCap) {
                updateEndpoints();
            }

            canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
        }
    }
}
