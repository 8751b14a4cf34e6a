package at.evterel.atlibrary.transition;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

/**
 * Options of an activity start animation, handed to TransitionHelper.startActivity as a Bundle.
 */
public class TransitionOptions {

    private ActivityOptions options;

    /**
     * Instances come only from the factory methods.
     */
    private TransitionOptions(ActivityOptions options) {
        this.options = options;
    }

    /**
     * The new activity grows out of the given area of the source view (coordinates relative to
     * the view).
     */
    public static TransitionOptions scaleUp(Activity activity, View source, int startX, int startY, int width, int height) {
        // width and height are the size the new activity starts from before it grows to full size.
        return new TransitionOptions(ActivityOptions.makeScaleUpAnimation(source, startX, startY, width, height));
    }

    public Bundle build() {
        return options.toBundle();
    }
}
