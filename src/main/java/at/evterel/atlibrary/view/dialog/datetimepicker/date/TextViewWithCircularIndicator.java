/*
 * Text view that, while showCircle is set, draws a translucent filled circle in the highlight
 * colour over its text. In that state it also reports its text for accessibility through the
 * selected-description pattern. The constructor builds the paint once, from a resource colour and
 * a font asset. onDraw and getContentDescription both read the same flag.
 */
package at.evterel.atlibrary.view.dialog.datetimepicker.date;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import at.evterel.atlibrary.AppResources;
import at.evterel.atlibrary.utils.FontUtils;

public class TextViewWithCircularIndicator extends TextView {

    private boolean showCircle;
    private final int highlightColor;
    private final int circleRadius;
    private final String selectedDescription;
    private Paint circlePaint = new Paint();


    public TextViewWithCircularIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        Resources res = context.getResources();

        highlightColor = res.getColor(AppResources.ColorRes.blue);
        circleRadius = res.getDimensionPixelOffset(AppResources.DimenRes.month_select_circle_radius);
        selectedDescription = context.getResources().getString(AppResources.StringRes.item_is_selected);

        initPaint();
    }

    private void initPaint() {
        circlePaint.setFakeBoldText(true);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(highlightColor);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setStyle(Paint.Style.FILL);

        Typeface t = Typeface.createFromAsset(getContext().getAssets(), FontUtils.lightFont);
        t = Typeface.create(t, Typeface.NORMAL);

        circlePaint.setTypeface(t);
        // This must follow setColor, which also sets alpha from the colour. 60 of 255 is about 24%
        // opacity.
        circlePaint.setAlpha(60);
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence itemText = getText();
        if (showCircle) {
            // selectedDescription is used as a format pattern, with the item text as its argument.
            return String.format(selectedDescription, itemText);
        } else {
            return itemText;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The circle is drawn after super.onDraw, so the translucent circle lies on top of the
        // text.
        super.onDraw(canvas);

        if (showCircle) {
            final int width = getWidth();
            final int height = getHeight();
            // This is the largest circle that fits. A 120 by 80 view gets radius 40, centred at
            // (60, 40).
            int radius = Math.min(width, height) / 2;

            canvas.drawCircle(width / 2, height / 2, radius, circlePaint);
        }
    }
}
