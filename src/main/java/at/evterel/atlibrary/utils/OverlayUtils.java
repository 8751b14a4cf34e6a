/*
 * Places an overlay view on top of a root ViewGroup, optionally blurred and faded in, and later
 * removes it by tag. Its background is a drawable that Blur produces from that root. The builder
 * collects options, show reads the root's measured size and builds the drawable, and
 * removeViewByTag undoes the overlay.
 */
package at.evterel.atlibrary.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import at.evterel.atlibrary.utils.blur.Blur;
import at.evterel.atlibrary.utils.blur.BlurOptions;

public class OverlayUtils {


    public static class BlurOverlayBuilder {

        private Context  context;
        private boolean  blurEnabled;
        private boolean  fadeIn;

        private int fadeDuration = 300;

        private View     overlayView;
        private BlurOptions blurOptions;

        /**
         * The overlay view is created once here and tagged so removeViewByTag can find it. Because
         * the same view is added on each show, a builder can show it only once while that view
         * still has a parent.
         */
        public BlurOverlayBuilder(Context context, String tag) {
            this.context = context;
            overlayView = new View(context);
            overlayView.setTag(tag);
            blurOptions = new BlurOptions();
        }

        /**
         * Enable fade in animation
         */
        public BlurOverlayBuilder enableFadeIn() {
            fadeIn = true;
            return this;
        }

        /**
         * Enable blur
         */
        public BlurOverlayBuilder enableBlur() {
            blurEnabled = true;
            return this;
        }

        /**
         * Set radius for blur.
         */
        public BlurOverlayBuilder setRadius(int radiusInDp) {
            blurOptions.radius = radiusInDp;
            return this;
        }

        /**
         * Set downsample rate for blur.
         */
        public BlurOverlayBuilder setDownsampleRate(int rate) {
            blurOptions.downsampleRate = rate;
            return this;
        }

        /**
         * addView appends the overlay as the last child, so it is drawn after the root's existing
         * children; setBackground exists only from Jelly Bean on, hence the older call below it.
         */
        private void showOverlay(ViewGroup rootView, Drawable background) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                overlayView.setBackground(background);
            } else {
                overlayView.setBackgroundDrawable(background);
            }
            rootView.addView(overlayView);

            if (fadeIn) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                // Fades from fully transparent to opaque over fadeDuration, 300 ms.
                alphaAnimation.setDuration(fadeDuration);
                overlayView.startAnimation(alphaAnimation);
            }

        }

        /**
         * Show Overlay
         */
        public void show(final ViewGroup rootView) {


            // set options for blur
            blurOptions.width = rootView.getMeasuredWidth();
            // Measured sizes are 0 until the root has been through a layout pass, so show must run
            // after that.
            blurOptions.height = rootView.getMeasuredHeight();


            // blur view
            if (blurEnabled) {

                // With blur enabled, the overlay is added only inside this callback, once Blur
                // delivers the drawable.
                Blur.blur(rootView, blurOptions, new Blur.Callback() {
                    @Override
                    public void onBlurred(BitmapDrawable bitmapDrawable) {

                        showOverlay(rootView, bitmapDrawable);
                    }
                });

            } else {

                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Blur.blurToBitmap(rootView, blurOptions));
                showOverlay(rootView, drawable);
            }
        }

    }

    /**
     * Creates a new blur overlay builder and returns it
     *
     * @param tag unique tag to get view by this tag
     */
    public static BlurOverlayBuilder createBlurOverlay(Context context, String tag) {
        return new BlurOverlayBuilder(context, tag);
    }

    /**
     * Get view with given tag from given root view and removes it
     *
     * @param tag      to find view to remove (same used as for creating blur overlay
     */
    public static void removeViewByTag(ViewGroup rootView, String tag) {
        // findViewWithTag compares tags with equals and also checks rootView itself; LogUtils.info
        // and error tag these messages with this method's frame.
        View view = rootView.findViewWithTag(tag);
        if (view != null) {
            rootView.removeView(view);
            LogUtils.info("remove view from root! tag:" + tag);
        } else {
            LogUtils.error("view == null!!! tag:" + tag);
        }
    }
}
