/*
 * Turns hex strings and resource ids into packed ARGB colour ints, adding a missing leading '#' or
 * an alpha prefix where asked; any parse failure is logged through LogUtils and yields 0.
 */
package at.evterel.atlibrary.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * Color utility class
 */
public class ColorUtils {


    public static int getTransparentColor() {
        return Color.parseColor("#00000000");
    }

    public static int getColor(Context context, int id){
        return  context.getResources().getColor(id);
    }

    /**
     * Prepends '#' only when none appears anywhere, so "ED5565" becomes "#ED5565"; a badly formed
     * string returns 0, the same int as fully transparent black.
     */
    public static int parseColorSafe(String colorHex) {

        if (!colorHex.contains("#")) {
            colorHex = "#" + colorHex;
        }

        int color = 0;
        try {
            color = Color.parseColor(colorHex);
        } catch (IllegalArgumentException e) {
            LogUtils.errorForClass(ColorUtils.class, "Wrong Color Format");
        }
        return color;
    }


    public static int parseColorWithAlpha(String colorHex, String alphaHex) {

        int color = 0;

        if (!alphaHex.contains("#")) {
            alphaHex = "#" + alphaHex;
        }

        String colorWithAlpha = alphaHex + colorHex;

        // With a '#' in the colour, each '#' is replaced by the alpha prefix, so "#FF0000" with
        // alpha "4D" gives "#4DFF0000"; without one, the prefix is prepended and the result is the
        // same.
        if (colorHex.contains("#")) {

            colorWithAlpha = colorHex.replace("#", alphaHex);
        }



        try {
            color = Color.parseColor(colorWithAlpha);
        } catch (IllegalArgumentException e) {
            LogUtils.errorForClass(ColorUtils.class, "Wrong Color Format");
        }
        return color;
    }

    public static int getTransparent() {
        return ColorUtils.parseColorSafe("#00000000");
    }


    public static int parseTranslucentColor(String hex) {
        String translucentAlpha = "#4D";
        return parseColorWithAlpha(hex, translucentAlpha);
    }

    public static int getRedColor(){

        return parseColorSafe("#ED5565");
    }


}
