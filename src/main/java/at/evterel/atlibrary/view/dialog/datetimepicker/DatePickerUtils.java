package at.evterel.atlibrary.view.dialog.datetimepicker;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.util.Calendar;

public class DatePickerUtils {

    /**
     * Return the number of days in the month, accounting for leap years.
     *
     * @param month where 0 = January, 11 = December
     * @param year  used to determine if year is a leap year
     *
     * @return number of days in the specified month
     */
    public static int getDaysInMonth(int month, int year) {
        // Month is 0-based as in Calendar (0 = January); any other value throws
        // IllegalArgumentException.
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Try to speak the specified text, for accessibility. Only available on JB or later.
     * @param text Text to announce.
     */
    @SuppressLint("NewApi")
    public static void announceText(View view, CharSequence text) {
        // Below Jelly Bean, or with a null view or text, nothing is announced and no error is
        // raised.
        if (DatePickerUtils.isJellyBeanOrLater() && view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }

    public static boolean isTouchExplorationEnabled(AccessibilityManager manager) {
        // Below API 14 this always reports false; from 14 on, manager must not be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return manager.isTouchExplorationEnabled();
        } else {
            return false;
        }
    }

    /**
     * Create an animator to pulsate the given view to the given scales and back to 100%, as a
     * subtle indicator that the day has been selected.
     * @param view The view to pulsate.
     * @return The animator object. Use .start() to begin.
     */
    public static ObjectAnimator createPulseAnimator(View view, float min, float max) {
        // With 544 ms in all, the view shrinks to min by about 150 ms (0.275), grows to max by
        // about 375 ms (0.69) and returns to 100% at the end.
        Keyframe k0 = Keyframe.ofFloat(0f, 1f);
        Keyframe k1 = Keyframe.ofFloat(0.275f, min);
        Keyframe k2 = Keyframe.ofFloat(0.69f, max);
        Keyframe k3 = Keyframe.ofFloat(1f, 1f);
        // X and Y share the same keyframes, so the view scales evenly.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3);
        ObjectAnimator pulseAnimator =
                ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        pulseAnimator.setDuration(544);

        return pulseAnimator;
    }
}
