/*
 * Builds click feedback backgrounds for views: on Lollipop and newer, the theme's selectable-item
 * drawable; otherwise, a state list of rounded rectangles that shows the given colour only while
 * the view is pressed or focused.
 */
package at.evterel.atlibrary.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;

import at.evterel.atlibrary.AppResources;

public class DrawableUtils {

    public static StateListDrawable createStateBackground(int color, float cornerRadius) {
        // RoundRectShape takes eight values, an x and y radius for each of the four corners, so
        // every corner gets the same rounding.
        float[] radius = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        ShapeDrawable backgroundTransparentDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
        backgroundTransparentDrawable.getPaint().setColor(ColorUtils.getTransparentColor());
        // Each shape sits in a single-layer LayerDrawable; the transparent ones keep the plain
        // enabled and disabled states see-through.
        LayerDrawable transparentLayerDrawable = new LayerDrawable(new Drawable[] { backgroundTransparentDrawable });


        ShapeDrawable backgroundDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
        backgroundDrawable.getPaint().setColor(color);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { backgroundDrawable});


        ShapeDrawable disabledBackgroundDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
        disabledBackgroundDrawable.getPaint().setColor(ColorUtils.getTransparentColor());
        LayerDrawable disabledLayerDrawable = new LayerDrawable(new Drawable[] { disabledBackgroundDrawable});


        // Set background states
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, so the pressed and
        // focused entries must come before the plain enabled one, which would otherwise match
        // every enabled view.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, layerDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, layerDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, transparentLayerDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledLayerDrawable);
        return stateListDrawable;
    }

    public static void setClickBackground(Context context, View view, int color, float cornerRadius) {

        // On this branch color and cornerRadius are not used; the theme of context must supply
        // selectableItemBackground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setClickable(true);
            view.setFocusable(true);

            view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, AppResources.ColorRes.TRANSPARENT));
            TypedArray typedArray = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
            Drawable drawable = typedArray.getDrawable(0);
            // The drawable is read before the array is recycled, because a recycled TypedArray
            // must not be used again.
            typedArray.recycle();
            view.setBackgroundDrawable(drawable);
        } else {

            view.setBackgroundDrawable(DrawableUtils.createStateBackground(color, cornerRadius));
        }
    }


}
