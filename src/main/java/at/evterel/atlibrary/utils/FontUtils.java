/*
 * Applies typefaces loaded from asset font files to TextViews, walking a view tree depth first.
 * Each loaded Typeface is kept in a static map keyed by asset path, so a given file is read from
 * assets only once per process.
 */
package at.evterel.atlibrary.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

    public static String lightFont = "fonts/roboto_light.ttf";
    public static String mediumFont = "fonts/roboto_medium.ttf";
    public static String boldFont = "fonts/roboto_bold.ttf";
    public static String fallbackLightFont = "fonts/roboto_light.ttf";
    public static String fallbackMediumFont = "fonts/roboto_medium.ttf";
    public static String fallbackBoldFont = "fonts/roboto_bold.ttf";
    /**
     * Holds the typeface of the most recent applyFont call; each recursive call reassigns it from
     * the cache before using it.
     */
    private static Typeface currentTypeface = null;

    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static void applyDefaultFont(Context context, View rootView) {
        applyFont(context, rootView, lightFont);
    }

    public static void applyFont(Context context, View rootView, String fontFile) {

        // A cached entry is reused; otherwise the asset is loaded and stored, so for a tree with
        // many TextViews only the first call loads the file.
        if(typefaceCache.containsKey(fontFile)) {
            currentTypeface = typefaceCache.get(fontFile);
        } else {
            // load the typeface from the assets and cache it
            currentTypeface = Typeface.createFromAsset(context.getAssets(), fontFile);
            typefaceCache.put(fontFile, currentTypeface);
        }

        if (currentTypeface == null) {
            return;
        }

        try {

            // if the current view is viewgroup call applyFont recursively
            if (rootView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) rootView;
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                    applyFont(context, viewGroup.getChildAt(i), fontFile);
            }
            // check if current view is of specific type and add typeface
            else if (rootView instanceof TextView)
                ((TextView) rootView).setTypeface(currentTypeface);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each view is handled as its own root, so passing both a parent and its child styles the
     * child twice.
     */
    public static void applyFontToViews(Context context, String fontFile, View... views) {

        for(View currentView : views) {
            applyFont(context, currentView, fontFile);
        }

    }

    public static void applyDefaultFontToViews(Context context, View... views) {

        for(View currentView : views) {
            applyFont(context, currentView, lightFont);
        }
    }

}
