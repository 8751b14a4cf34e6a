/*
 * Gives two text views in one layout the bold font and checks they share one typeface of weight
 * 700, then that applyDefaultFont turns the weight to 300.
 */
package at.evterel.atlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's fonts come from the assets packed into resources.ap_. */
@RunWith(RobolectricTestRunner.class)
public class FontUtilsTest {

    @Test
    public void appliesTheAssetFontToEveryTextInTheTree() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        root.addView(first);
        root.addView(second);

        // The font is applied to the plain layout, so it has to reach the text views through the
        // tree.
        FontUtils.applyFont(context, root, FontUtils.boldFont);

        Typeface typeface = first.getTypeface();
        assertNotNull(typeface);
        assertSame(typeface, second.getTypeface());
        // On Typeface's weight scale 700 is bold and 300 is light.
        assertEquals(700, typeface.getWeight());
        FontUtils.applyDefaultFont(context, root);
        assertEquals(300, second.getTypeface().getWeight());
    }
}
