/*
 * A ViewPager page transform that shrinks and fades each page as it moves off centre, and shifts
 * it back toward the middle. Position 0 is the centred page, and -1 or 1 is a page one full width
 * to either side.
 */
package at.evterel.travelshack.utils;

import android.annotation.TargetApi;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    // Pages within one position of the center shrink down to 85% and fade to half opacity; pages further away are hidden
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        if (position < -1.00F) {
            page.setAlpha(0.00F);
        } else if (position <= 1.00F) {
            // Scale falls one for one with distance and stops at 0.85: position 0.1 gives 0.9, and
            // 0.5 gives 0.85.
            float myscale = Math.max(0.85f, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - myscale) / 2;
            float horzMargin = pageWidth * (1 - myscale) / 2;
            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }
            page.setScaleX(myscale);
            page.setScaleY(myscale);
            // Maps scale 0.85..1 linearly onto alpha 0.5..1, so a scale of 0.9 gives about 0.67.
            page.setAlpha(0.50F + (myscale - 0.85F) / (1.00F - 0.85F) * 0.50F);
        } else {
            page.setAlpha(0.0F);
        }
    }

}
