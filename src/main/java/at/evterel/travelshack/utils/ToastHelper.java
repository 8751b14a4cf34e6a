package at.evterel.travelshack.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;

/**
 * Builds toasts with a custom bordered layout in place of the default view.
 */
public class ToastHelper {

    /**
     * Show a toast message with a action resource from the strings.
     *
     * @param context Context
     * @param resId   The resource id of the strings resources for the action.
     */
    public static void showMessageRes(Context context, int resId) {
        CharSequence text = context.getResources().getText(resId);
        showMessageWithOptions(context, text, 0, true);
    }

    /**
     * Show a toast message with a action resource from the strings and a icon type.
     *
     * @param context  Context
     * @param resId    The resource id of the strings resources for the action.
     * @param iconType The icon type for the toast.
     */
    public static void showMessageResWithIcon(Context context, int resId, int iconType) {
        CharSequence text = context.getResources().getText(resId);
        showMessageWithOptions(context, text, iconType, true);
    }

    /**
     * Show a toast message with a action description.
     *
     * @param context The Context
     * @param text    The text to present.
     */
    public static void showMessage(Context context, CharSequence text) {
        showMessageWithOptions(context, text, 0, true);
    }

    /**
     * Show a toast message with a action description and a icon type.
     *
     * @param ctx      Context
     * @param txt      The text to present.
     * @param iconType The icon type for the toast.
     */
    public static void showMessageWithIcon(Context ctx, CharSequence txt, int iconType) {
        showMessageWithOptions(ctx, txt, iconType, true);
    }


    /**
     * iconType 0 means no icon, 1 means the positive icon and black background, and any other value
     * means the negative icon and red background. Every wrapper above passes isLong as true.
     */
    public static void showMessageWithOptions(Context context, CharSequence text, int iconType, boolean isLong) {
        Toast toast;
        if (isLong) {
            toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        }
        // The padding is 8dp in pixels, for example 16px at density 2.
        int padding = (int) (ScreenUtils.dpToPx(context, 8));
        LinearLayout container = new LinearLayout(context);
        container.setPadding(padding, padding, padding, padding);
        container.setOrientation(LinearLayout.HORIZONTAL);

        //add this to center horizontally
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        container.setLayoutParams(params);

        container.setGravity(Gravity.CENTER);

        if (iconType != 0) {
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (iconType == 1) {
                icon.setImageResource(R.mipmap.icon_toast_positive);
                GradientDrawable border = new GradientDrawable();
                border.setColor(ContextCompat.getColor(context, R.color.app_black_background));
                border.setCornerRadius(1);
                border.setStroke(1, ContextCompat.getColor(context,
                        R.color.app_white_foreground));
                border.setAlpha(255);
                container.setBackgroundDrawable(border);
            } else {
                icon.setImageResource(R.mipmap.icon_toast_negative);
                GradientDrawable border = new GradientDrawable();
                border.setColor(ContextCompat.getColor(context, R.color.RED));
                border.setCornerRadius(1);
                border.setStroke(1, ContextCompat.getColor(context, R.color.RED));
                border.setAlpha(255);
                container.setBackgroundDrawable(border);
            }
            // The icon is a square of six times the padding, for example 96px when the padding is
            // 16px.
            icon.setLayoutParams(new LinearLayout.LayoutParams(6 * padding, 6 * padding));
            icon.setPadding(0, 0, padding, 0);
            container.addView(icon);
        } else {
            GradientDrawable border = new GradientDrawable();
            border.setColor(ContextCompat.getColor(context, R.color.app_black_background));
            border.setCornerRadius(1);
            border.setStroke(1, ContextCompat.getColor(context, R.color.app_white_foreground));
            border.setAlpha(255);
            container.setBackgroundDrawable(border);
        }

        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(context,
                R.color.app_white_foreground));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        FontUtils.applyDefaultFont(context, tv);
        container.addView(tv);
        toast.setView(container);
        toast.show();
    }
}
