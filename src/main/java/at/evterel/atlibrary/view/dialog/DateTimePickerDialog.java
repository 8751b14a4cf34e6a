/*
 * Shows a dialog with five scrolling wheels for year, month, day, hour and minute, builds its
 * whole layout in code, and returns the chosen values through OnDateTimeSetListener. Callers chain
 * setDate, setMinDateTime, setMaxDateTime and the button setters before the view is built, because
 * onCreateView and setupPickers read those fields once when they fill the wheels. After that,
 * change listeners rebuild the month, day and minute lists as the year, month or hour changes. The
 * shared monthValues list maps each month-wheel index to its month number. pickerContainer keeps
 * the built wheels across view rebuilds until onDestroy clears it.
 */
package at.evterel.atlibrary.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import at.evterel.atlibrary.R;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DateUtils;
import at.evterel.atlibrary.utils.DrawableUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ThemeColors;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.wheel.ArrayWheelAdapter;
import at.evterel.atlibrary.view.wheel.NumericWheelAdapter;
import at.evterel.atlibrary.view.wheel.OnWheelChangedListener;
import at.evterel.atlibrary.view.wheel.WheelAdapter;
import at.evterel.atlibrary.view.wheel.widget.WheelView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateTimePickerDialog extends BaseDialogFragment {
    protected String positiveText = "", negativeText = "";
    /**
     * These theme colors are read once, when the fragment object is constructed, so a later theme
     * change does not reach an existing instance.
     */
    protected int positiveTextColor = ThemeColors.getPaletteColor(), negativeTextColor = ThemeColors.getLightColor();
    protected ShapeDrawable backgroundShape = null;
    protected int backgroundColor = ThemeColors.getPrimaryColor();
    protected int gravity = Gravity.CENTER;
    protected View rootView = null;

    protected boolean fullScreen = false;
    private WheelView yearPicker = null;
    private WheelView monthPicker = null;
    private WheelView dayPicker = null;

    /**
     * A value of -1 means not set. If any of the five date and time fields is -1 when the wheels
     * are built, all five are replaced by the current time. The month is 1-based.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;

    private WheelView hourPicker = null;
    private WheelView minutePicker = null;
    private int hour = -1;
    private int minute = -1;

    protected int defaultBackgroundColor = ThemeColors.getPrimaryColor();
    protected Drawable backgroundDrawable = null;
    protected int valueTextColor = ThemeColors.getPaletteColor();
    protected int itemsTextColor = ThemeColors.getLightColor();
    protected Locale locale;
    /**
     * monthNames holds the locale's short month names. monthLabels and monthValues are refilled by
     * every createMonthAdapter call, so monthValues.get(i) is the month number (1 to 12) at index
     * i of the month wheel as it stands.
     */
    protected String[] monthNames;
    protected ArrayList<String> monthLabels;
    protected ArrayList<Integer> monthValues;
    /**
     * Only yearCyclic is applied to a single wheel. monthCyclic is applied to both the month and
     * hour wheels, and dayCyclic to both the day and minute wheels.
     */
    protected boolean yearCyclic = false;
    protected boolean monthCyclic = false;
    protected boolean dayCyclic = false;
    /**
     * When true, a positive click also stores the chosen values through setDate, so they become
     * the start values the next time the wheels are built from scratch.
     */
    protected boolean callbackEnabled = true;

    protected OnDateTimeSetListener positiveListener = null;
    protected OnCancelListener negativeListener = null;

    /**
     * The arguments are read back in onCreate, so a dialog created without this factory has no
     * arguments to read.
     */
    public static DateTimePickerDialog newInstance(int gravity, boolean isBlur, boolean isBgDimming) {
        DateTimePickerDialog fragment = new DateTimePickerDialog();
        Bundle args = new Bundle();
        args.putInt("gravity", gravity);
        args.putBoolean("isBgBlur", isBlur);
        args.putBoolean("isBgDimming", isBgDimming); //if background shoud be dimmed or not
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The default values are the unbounded ranges: months 1 to 12, days 1 to 31, hours 0 to 23 and
     * minutes 0 to 59. The min and max fields start equal to them and change only through
     * setMinDateTime and setMaxDateTime.
     */
    private int defaultMinYear = 1900, defaultMinMonth = 1, defaultMinDay = 1;
    private int defaultMaxYear = 2300, defaultMaxMonth = 12, defaultMaxDay = 31;
    private int minYear = 1900, minMonth = 1, minDay = 1;
    private int maxYear = 2300, maxMonth = 12, maxDay = 31;

    private int minHour = 0, minMinute = 0;
    private int defaultMinHour = 0, defaultMinMinute = 0;
    private int maxHour = 23, maxMinute = 59;
    private int defaultMaxHour = 23, defaultMaxMinute = 59;

    protected boolean cancelable = true;

    /**
     * Month numbers are kept as strings and looked up with String.valueOf(month). Any month found
     * in neither list, including 2, is treated as February, with 29 or 28 days.
     */
    protected String[] thirtyOneDayMonthNumbers = {"1", "3", "5", "7", "8", "10", "12"};
    protected String[] thirtyDayMonthNumbers = {"4", "6", "9", "11"};
    protected List<String> thirtyOneDayMonths = Arrays.asList(thirtyOneDayMonthNumbers);
    protected List<String> thirtyDayMonths = Arrays.asList(thirtyDayMonthNumbers);
    /**
     * When true, every month runs from minDay to maxDay, capped at the month's length, whatever
     * the year. When false, minDay and maxDay apply only in the first and last allowed months.
     */
    protected boolean limitDaysToMaxDay = false;

    private void setupPickers(final WheelView yearPicker, final WheelView monthPicker, final WheelView dayPicker, final WheelView hourPicker, final WheelView minutePicker, int defaultYear, int defaultMonth, int defaultDay, int defaultHour, int defaultMinute) {


        // Only the date part of the start values is logged.
        LogUtils.debugForClass(getClass(), "defaultYear:" + defaultYear + "; defaultMonth:" + defaultMonth + "; defaultDay:" + defaultDay);

        // DateFormatSymbols.getShortMonths normally returns 13 entries, with January at index 0.
        // createMonthAdapter uses only the first 12.
        locale = getActivity().getResources().getConfiguration().locale;
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
        monthNames = dateFormatSymbols.getShortMonths();

        // Both lists must exist before createMonthAdapter runs, because it clears them instead of
        // creating new ones.
        monthLabels = new ArrayList<>();
        monthValues = new ArrayList<>();

        // setup YearPicker
        yearPicker.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        yearPicker.setCyclic(yearCyclic);
        // The start position is found by asking the adapter for the index of the value, so it
        // stays correct whatever minYear is.
        int defaultPosition = yearPicker.getAdapter().indexOf(defaultYear);
        yearPicker.setInitPosition(defaultPosition);
        yearPicker.setLabelTextColor(labelTextColor);

        // setup MonthPicker
        ArrayWheelAdapter monthAdapter = createMonthAdapter(defaultYear);
        monthPicker.setAdapter(monthAdapter);
        monthPicker.setCyclic(monthCyclic);
        // The month position comes from monthValues and not from defaultMonth - 1, because in
        // minYear the wheel may start later. For example, with minYear 2020, minMonth 5 and a
        // start date of 2020-07, monthValues is [5..12] and the index is 2. ArrayList.indexOf
        // gives -1 if the month is not in the list.
        defaultPosition = monthValues.indexOf(defaultMonth);
        monthPicker.setInitPosition(defaultPosition);
        monthPicker.setLabelTextColor(labelTextColor);

        // setup DayPicker
        WheelAdapter dayAdapter = createDayAdapter(defaultYear, defaultMonth);
        dayPicker.setAdapter(dayAdapter);
        dayPicker.setCyclic(dayCyclic);
        // The day list already depends on the start year and month, so the position is again taken
        // from the adapter by value.
        defaultPosition = dayAdapter.indexOf(defaultDay);
        dayPicker.setInitPosition(defaultPosition);
        dayPicker.setLabelTextColor(labelTextColor);

        // setup HourPicker
        WheelAdapter hourAdapter = new NumericWheelAdapter(minHour, maxHour, "%02d");
        hourPicker.setAdapter(hourAdapter);
        hourPicker.setCyclic(monthCyclic);
        defaultPosition = hourAdapter.indexOf(defaultHour);
        hourPicker.setInitPosition(defaultPosition);
        hourPicker.setLabelTextColor(labelTextColor);
        // setup MinutePicker
        WheelAdapter minuteAdapter = createMinuteAdapter(defaultHour);
        minutePicker.setAdapter(minuteAdapter);
        minutePicker.setCyclic(dayCyclic);
        defaultPosition = minuteAdapter.indexOf(defaultMinute);
        minutePicker.setInitPosition(defaultPosition);
        minutePicker.setLabelTextColor(labelTextColor);


        // When the year changes, the month list is rebuilt for the new year and the same month is
        // kept if it is still allowed. The day list is then rebuilt for the resulting month,
        // keeping the same day number.
        OnWheelChangedListener onYearPickerChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(View wheel, int oldValue, int newValue) {
                int year = Integer.valueOf(yearPicker.getAdapter().getItem(newValue));
                // The month must be read here, before createMonthAdapter below clears monthValues
                // and fills it for the new year.
                int month = monthValues.get(monthPicker.getCurrentIndex());
                int day = Integer.valueOf(dayPicker.getAdapter().getItem(dayPicker.getCurrentIndex()));

                ArrayWheelAdapter monthAdapter = createMonthAdapter(year);
                int monthSelected = monthValues.indexOf(month);
                // Falls back to the first allowed month. For example, with minYear 2020 and
                // minMonth 5, moving from March 2021 to 2020 finds no March in [5..12], so the
                // wheel selects May.
                if (monthSelected < 0) monthSelected = 0;
                monthPicker.setAdapter(monthAdapter);
                monthPicker.setInitPosition(monthSelected);

                WheelAdapter dayAdapter;
                // The month is read again from the rebuilt list, because the fallback above may
                // have changed it.
                month = monthValues.get(monthSelected);

                // createDayAdapter checks for the boundary months itself. In the first two
                // branches the bound values passed in are equal to the selected year and month.
                if (year == minYear && month == minMonth) {
                    dayAdapter = createDayAdapter(minYear, minMonth);
                }  else if (year == maxYear && month == maxMonth) {
                    dayAdapter = createDayAdapter(maxYear, maxMonth);
                } else
                    dayAdapter = createDayAdapter(year, month);

                // The day is matched by its value, not by its old position, so the 15th stays the
                // 15th even when the new list starts at a different day.
                int dayPosition = dayAdapter.indexOf(day);
                dayPicker.setAdapter(dayAdapter);

                dayPicker.setInitPosition(dayPosition);

            }
        };
        // A month change leaves the year list and the month list as they are. Only the day list is
        // rebuilt, for the current year and the newly selected month.
        OnWheelChangedListener onMonthPickerChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(View wheel, int oldValue, int newValue) {
                int year = Integer.valueOf(yearPicker.getAdapter().getItem(yearPicker.getCurrentIndex()));
                // newValue is a wheel index. monthValues turns it into the month number.
                int month = monthValues.get(newValue);
                int day = Integer.valueOf(dayPicker.getAdapter().getItem(dayPicker.getCurrentIndex()));

                WheelAdapter dayAdapter = null;
                if (year == minYear && month == minMonth) {
                    dayAdapter = createDayAdapter(minYear, minMonth);
                } else if (year == maxYear && month == maxMonth) {
                    dayAdapter = createDayAdapter(maxYear, maxMonth);
                }
                else {
                    dayAdapter = createDayAdapter(year, month);
                }
                int dayPosition = dayAdapter.indexOf(day);
                dayPicker.setAdapter(dayAdapter);

                dayPicker.setInitPosition(dayPosition);

            }
        };


        // The listeners read the other wheels' adapters, so they are attached only after all five
        // wheels have been given one.
        yearPicker.setListener(onYearPickerChanged);
        monthPicker.setListener(onMonthPickerChanged);

        // the minute range only depends on the hour when a time limit is set
        if(minHour != 0 || maxHour != 23 || minMinute != 0 || maxMinute != 59){
            // With the default limits of 0:00 to 23:59, every hour offers 0 to 59, so no rebuild
            // is needed and no listener is attached.
            hourPicker.setListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(View wheel, int oldValue, int newValue) {
                    int hour = Integer.valueOf(hourPicker.getAdapter().getItem(hourPicker.getCurrentIndex()));
                    int currentMinute = Integer.valueOf(minutePicker.getAdapter().getItem(minutePicker.getCurrentIndex()));

                    WheelAdapter minuteAdapter = createMinuteAdapter(hour);
                    int minutePosition = minuteAdapter.indexOf(currentMinute);
                    // Falls back to the first allowed minute. For example, with minHour 9 and
                    // minMinute 30, moving from 10:15 to hour 9 finds no 15 in 30..59, so the
                    // wheel selects 30.
                    if(minutePosition < 0) minutePosition = 0;

                    minutePicker.setAdapter(minuteAdapter);
                    minutePicker.setInitPosition(minutePosition);
                }
            });
        }

    }

    /**
     * Returns the allowed days of one month as a two-digit NumericWheelAdapter. In bounded mode,
     * minDay and maxDay apply only in the first and last allowed months, and every other month
     * runs from 1 to its length.
     */
    private NumericWheelAdapter createDayAdapter(int year, int month) {
        // These defaults are replaced in every branch below.
        int minimum=defaultMinDay,maximum=defaultMaxDay;

        // For example, with maxDay 15, every month including February offers minDay..15. With
        // maxDay 31, April is capped to minDay..30.
        if (limitDaysToMaxDay) {
            minimum = minDay;
            // The month is turned into a string to match the string lists. February is the
            // fall-through case, and its length depends on DateUtils.isLeapYear(year).
            if(thirtyOneDayMonths.contains(String.valueOf(month))) {
                maximum = maxDay;
            } else if(thirtyDayMonths.contains(String.valueOf(month))) {
                maximum = maxDay > 30 ? 30 : maxDay;
            } else if(DateUtils.isLeapYear(year)) {
                maximum = maxDay > 29 ? 29 : maxDay;
            } else {
                maximum = maxDay > 28 ? 28 : maxDay;
            }
        } else {
            // In the first allowed month, days start at minDay. The end is the full month length,
            // unless that month is also the last allowed one, where maxDay ends it.
            if(year == minYear && month == minMonth){
                minimum = minDay;

                if (thirtyOneDayMonths.contains(String.valueOf(month))) {
                    maximum = 31;
                } else if (thirtyDayMonths.contains(String.valueOf(month))) {
                    maximum = 30;
                } else if(DateUtils.isLeapYear(year)) maximum = 29;
                else maximum = 28;
                // If this month is also the last allowed one, maxDay caps the end. For example,
                // with both bounds in February of a non-leap year, minDay 10 and maxDay 20, the
                // list is 10..20.
                if (year == maxYear && month == maxMonth) maximum = Math.min(maximum, maxDay);

            } else if(year == maxYear && month == maxMonth){

                // In the last allowed month, days start at 1 and end at maxDay, capped at the
                // month's length. For example, with a maxDay of 31 in June, the list is 1..30.
                if (thirtyOneDayMonths.contains(String.valueOf(month))) {
                    maximum = maxDay > 31 ? 31 : maxDay;
                    minimum = 1;
                } else if (thirtyDayMonths.contains(String.valueOf(month))) {
                    maximum = maxDay > 30 ? 30 : maxDay;
                    minimum = 1;
                } else if(DateUtils.isLeapYear(year)) {
                    maximum = maxDay > 29 ? 29 : maxDay;
                    minimum = 1;
                }
                else {
                        maximum = maxDay > 28 ? 28 : maxDay;
                        minimum = 1;
                }
            } else {
                // Months between the bounds always get their full length. February gets 29 days
                // when DateUtils.isLeapYear(year) is true and 28 otherwise.
                if (thirtyOneDayMonths.contains(String.valueOf(month))) {
                    maximum = 31;
                    minimum = 1;
                } else if (thirtyDayMonths.contains(String.valueOf(month))) {
                    maximum = 30;
                    minimum = 1;
                } else if(DateUtils.isLeapYear(year)) {
                    maximum = 29;
                    minimum = 1;
                }
                else {
                    maximum = 28;
                    minimum = 1;
                }
            }
        }

        // "%02d" pads the labels, so day 5 shows as "05". Integer.valueOf("05") still parses back
        // to 5 when a wheel is read.
        return new NumericWheelAdapter(minimum, maximum, "%02d");
    }


    /**
     * Refills the shared monthLabels and monthValues for one year and returns an adapter over the
     * labels. The lists must match the returned adapter, because every later month-wheel read goes
     * through monthValues.
     */
    private ArrayWheelAdapter createMonthAdapter(int year) {
        monthLabels.clear();
        monthValues.clear();

        // Any year strictly between minYear and maxYear gets all twelve months.
        int startMonth = defaultMinMonth;
        int endMonth = defaultMaxMonth;

        // Only the first and last allowed years are trimmed. If minYear equals maxYear, both
        // apply.
        if (year == minYear) {
            startMonth = minMonth;
            // In minYear, months run from minMonth to December. The check below may then cut the
            // end at maxMonth when minYear equals maxYear.
            endMonth = 12;
        }
        if (year == maxYear) {
            endMonth = maxMonth;
        }

        int maxLength = 0;

        // If the locale gives fewer than 12 names, nothing is added and the month wheel is empty.
        if (monthNames.length >= 12) {
            for (int month = startMonth; month <= endMonth; month++) {
                // The name array is 0-based, so month 1 reads index 0.
                String monthName = monthNames[month - 1];
                // The longest label is passed to the adapter along with the labels.
                if (monthName.length() > maxLength) maxLength = monthName.length();
                monthLabels.add(monthName);
                monthValues.add(month);
            }
        }

        return new ArrayWheelAdapter(monthLabels, maxLength);
    }

    /**
     * Only the boundary hours are trimmed: minMinute applies at minHour and maxMinute at maxHour.
     * If minHour equals maxHour, both apply.
     */
    private NumericWheelAdapter createMinuteAdapter(int hour) {
        // These defaults are the full 0..59 range for any hour that is not a boundary hour.
        int minuteAdapterMin = defaultMinMinute;
        int minuteAdapterMax = defaultMaxMinute;
        // For example, with bounds of 9:30 and 17:15, hour 9 gives 30..59, hour 12 gives 0..59 and
        // hour 17 gives 0..15.
        if(hour == minHour){
            minuteAdapterMin = minMinute;

        }
        if(hour == maxHour){
            minuteAdapterMax = maxMinute;
        }

        return new NumericWheelAdapter(minuteAdapterMin, minuteAdapterMax, "%02d");
    }

    /**
     * This field is declared here but is already used by setupPickers and onCreateView above.
     */
    protected int labelTextColor = ThemeColors.getPaletteColor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 55 dp is the fallback row height if the theme does not resolve actionBarSize.
        int actionBarHeight = (int) ScreenUtils.dpToPx(this.getActivity(), 55);
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // This converts the theme's dimension value to pixels for the current display.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        LinearLayout rootView = new LinearLayout(getActivity().getApplicationContext());

        rootView.setGravity(Gravity.CENTER);
        rootView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topSpacer = new LinearLayout(getActivity().getApplicationContext());
        topSpacer.setOrientation(LinearLayout.VERTICAL);
        topSpacer.setGravity(Gravity.CENTER);
        // The top spacer is half an action bar tall.
        rootView.addView(topSpacer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight / 2));

        LinearLayout contentContainer = new LinearLayout(getActivity().getApplicationContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setGravity(Gravity.CENTER);
        // pickerContainer survives while the fragment is kept and is detached in onDestroy(). Reusing it
        // keeps the wheels' current positions instead of rebuilding them from the stored date.
        if (pickerContainer == null) {
            pickerContainer = new LinearLayout(getActivity().getApplicationContext());
            pickerContainer.setOrientation(LinearLayout.HORIZONTAL);

            rootView.setGravity(Gravity.CENTER);

            // If any one of the five values is -1, all five are overwritten with the current time.
            // Calendar.MONTH is 0-based, so one is added to it.
            if (year == -1 || month == -1 || day == -1 || hour == -1 || minute == -1) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);

                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }

            yearPicker = new WheelView(getActivity());
            monthPicker = new WheelView(getActivity());
            dayPicker = new WheelView(getActivity());

            // Each wheel gets backgroundDrawable when one is set, and defaultBackgroundColor
            // otherwise.
            if (backgroundDrawable == null) {
                yearPicker.setBackgroundColor(defaultBackgroundColor);
            } else {
                yearPicker.setBackgroundDrawable(backgroundDrawable);
            }

            yearPicker.setValueTextColor(valueTextColor);
            yearPicker.setItemsTextColor(itemsTextColor);
            yearPicker.setLabelTextColor(labelTextColor);

            if (backgroundDrawable == null) {
                monthPicker.setBackgroundColor(defaultBackgroundColor);
            } else {
                monthPicker.setBackgroundDrawable(backgroundDrawable);
            }
            monthPicker.setValueTextColor(valueTextColor);
            monthPicker.setItemsTextColor(itemsTextColor);
            monthPicker.setLabelTextColor(labelTextColor);

            if (backgroundDrawable == null) {
                dayPicker.setBackgroundColor(defaultBackgroundColor);
            } else {
                dayPicker.setBackgroundDrawable(backgroundDrawable);
            }
            dayPicker.setValueTextColor(valueTextColor);
            dayPicker.setItemsTextColor(itemsTextColor);
            dayPicker.setLabelTextColor(labelTextColor);

            hourPicker = new WheelView(getActivity());
            minutePicker = new WheelView(getActivity());
            if (backgroundDrawable == null) {
                hourPicker.setBackgroundColor(defaultBackgroundColor);
            } else {
                hourPicker.setBackgroundDrawable(backgroundDrawable);
            }
            hourPicker.setValueTextColor(valueTextColor);
            hourPicker.setItemsTextColor(itemsTextColor);

            if (backgroundDrawable == null) {
                minutePicker.setBackgroundColor(defaultBackgroundColor);
            } else {
                minutePicker.setBackgroundDrawable(backgroundDrawable);
            }
            minutePicker.setValueTextColor(valueTextColor);
            minutePicker.setItemsTextColor(itemsTextColor);

            // These separators are plain text, so they are never included when the wheels are
            // read.
            TextView timeSeparator = new TextView(getActivity());
            timeSeparator.setText(":");
            timeSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            timeSeparator.setTextColor(valueTextColor);
            timeSeparator.setGravity(Gravity.CENTER);
            FontUtils.applyFont(getActivity(), timeSeparator, FontUtils.mediumFont);

            TextView dateTimeSeparator = new TextView(getActivity());
            dateTimeSeparator.setText(" - ");
            dateTimeSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dateTimeSeparator.setTextColor(valueTextColor);
            dateTimeSeparator.setGravity(Gravity.CENTER);
            FontUtils.applyFont(getActivity(), dateTimeSeparator, FontUtils.mediumFont);

            // Wheel widths are fractions of the screen width. For example, on a 1080 px screen the
            // wheels get 226, 216, 216, 194 and 194 px, which is 1046 px and leaves 34 px for the
            // two separators.
            pickerContainer.addView(yearPicker, new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) * 0.21), LinearLayout.LayoutParams.WRAP_CONTENT));
            pickerContainer.addView(monthPicker, new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) * 0.20), LinearLayout.LayoutParams.WRAP_CONTENT));
            pickerContainer.addView(dayPicker, new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) * 0.20), LinearLayout.LayoutParams.WRAP_CONTENT));
            pickerContainer.addView(dateTimeSeparator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            pickerContainer.addView(hourPicker, new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) * 0.18), LinearLayout.LayoutParams.WRAP_CONTENT));
            pickerContainer.addView(timeSeparator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pickerContainer.addView(minutePicker, new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) * 0.18), LinearLayout.LayoutParams.WRAP_CONTENT));

            // setupPickers runs only when a new container is built. A reused container keeps its
            // adapters, positions and listeners.
            setupPickers(yearPicker, monthPicker, dayPicker, hourPicker, minutePicker, year, month, day, hour, minute);

        }

        if (pickerContainer != null) {
            // In full screen the wheel row fills the content area. Otherwise it is only as tall as
            // the wheels.
            if (fullScreen)
                contentContainer.addView(pickerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            else
                contentContainer.addView(pickerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The content area is as wide as the screen, whatever the dialog window's own width is.
        rootView.addView(contentContainer, new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity().getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonView = new LinearLayout(getActivity().getApplicationContext());
        // The button row gets a fixed resource id.
        buttonView.setId(R.id.ATAlertDialogButtonID);
        buttonView.setOrientation(LinearLayout.HORIZONTAL);
        buttonView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        LogUtils.debugForClass(getClass(), "onNegativeClickListener != null");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // LayoutParams.setMargins takes pixels, so these margins do not scale with screen density.
        buttonParams.setMargins(10, 6, 10, 0);



        // An empty text is replaced by the localized cancel string and stored back into
        // negativeText.
        if(negativeText.equals("")){
            negativeText = getString(R.string.str_cancel);
        }
        Button button = new Button(getActivity().getApplicationContext());

        DrawableUtils.setClickBackground(getActivity(), button, ColorUtils.parseTranslucentColor("#E6E9ED"), 10);

        button.setTextColor(negativeTextColor);
        button.setText(negativeText);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        FontUtils.applyDefaultFont(getActivity().getApplicationContext(), button);

        // The dialog closes on a cancel click whether or not a negativeListener is set. The
        // listener is called before dismiss.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(negativeListener != null) {
                    negativeListener.onCancel();
                }
                else{
                    LogUtils.debugForClass(getClass(), "onNegativeClickListener == null");
                }
                dismiss();
            }
        });

        buttonView.addView(button, buttonParams);

        LogUtils.debugForClass(getClass(), "onPositiveClickListener != null");
        buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonParams.setMargins(10, 6, 10, 0);


        if(positiveText.equals("")) {
            positiveText = getString(R.string.str_ok);
        }

        button = new Button(getActivity().getApplicationContext());
        DrawableUtils.setClickBackground(getActivity(), button, ColorUtils.parseTranslucentColor("#E6E9ED"), 10);

        button.setText(positiveText);
        button.setTextColor(positiveTextColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        FontUtils.applyDefaultFont(getActivity().getApplicationContext(), button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a positiveListener, the wheels are not read and the dialog simply
                // closes.
                if (positiveListener != null && yearPicker != null && monthPicker != null && dayPicker != null
                        && hourPicker != null && minutePicker != null) {
                    int year;
                    int month;
                    int day;
                    int hour;
                    int minute;


                    int indexYear = yearPicker.getCurrentIndex();
                    year = Integer.valueOf(yearPicker.getAdapter().getItem(indexYear));

                    int indexMonth = monthPicker.getCurrentIndex();
                    // The month wheel shows names, so the index is mapped through monthValues to
                    // get the month number.
                    month = monthValues.get(indexMonth);


                    int indexDay = dayPicker.getCurrentIndex();
                    // The day, hour and minute labels are padded numbers. Integer.valueOf turns
                    // "07" into 7.
                    day = Integer.valueOf(dayPicker.getAdapter().getItem(indexDay));

                    int indexHour = hourPicker.getCurrentIndex();
                    hour = Integer.valueOf(hourPicker.getAdapter().getItem(indexHour));

                    int indexMinute = minutePicker.getCurrentIndex();
                    minute = Integer.valueOf(minutePicker.getAdapter().getItem(indexMinute));

                    // The stored values are used only when the wheels are built again, that is,
                    // after onDestroy has cleared pickerContainer.
                    if(callbackEnabled){
                        setDate(year, month, day, hour, minute);
                    }

                    // The month passed to the listener is 1-based and the hour runs from 0 to 23.
                    positiveListener.onDateTimeSet(year, month, day, hour, minute);
                } else {
                    LogUtils.debugForClass(getClass(), "onPositiveClickListener == null");
                }
                dismiss();
            }
        });

        buttonView.addView(button, buttonParams);
        // Both buttons are always added. Only the row height depends on the listeners: it wraps
        // its content when neither listener is set and is one action bar tall otherwise.
        if (positiveListener == null &&
                negativeListener == null) {
            rootView.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            rootView.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight));
        }

        // backgroundShape, when set, takes the place of backgroundColor for the whole dialog body.
        if (backgroundShape != null) {
            rootView.setBackgroundDrawable(backgroundShape);
        } else {
            rootView.setBackgroundColor(backgroundColor);
        }

        // The field keeps the built layout. The local variable of the same name hides it inside
        // this method.
        this.rootView = rootView;

        return this.rootView;
    }

    @Override
    public Animation onCreateAnimation(int anim, boolean enter, int nextAnim) {
        return super.onCreateAnimation(anim, enter, nextAnim);
    }

    /**
     * Sets the start values. Month is 1 to 12, hour is 0 to 23. They take effect only when the
     * wheels are next built, and a -1 in any of them selects the current time instead.
     */
    public DateTimePickerDialog setDate(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;

        return this;
    }

    /**
     * An empty text later falls back to the localized cancel string.
     */
    public DateTimePickerDialog setNegativeButton(String text, OnCancelListener negativeListener) {
        this.negativeText = text;
        this.negativeListener = negativeListener;
        return this;
    }

    /**
     * An empty text later falls back to the localized OK string. The listener is only called when
     * it is not null.
     */
    public DateTimePickerDialog setPositiveButton(String text, OnDateTimeSetListener positiveListener) {
        this.positiveText = text;
        this.positiveListener = positiveListener;

        return this;
    }

    /**
     * Reads the arguments stored by newInstance. setStyle is called before super.onCreate so that
     * the chosen theme applies when the dialog is created. fullScreen must already hold its final
     * value here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        gravity = getArguments().getInt("gravity");
        blurBackground = getArguments().getBoolean("isBgBlur");
        dimBackground = getArguments().getBoolean("isBgDimming");

        if (fullScreen) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the lower bound. Month is 1-based. The date parts trim the year, month and day wheels,
     * but the hour and minute parts limit the time wheels on every date, not only on the first
     * allowed day. Call this before the view is built.
     */
    public DateTimePickerDialog setMinDateTime(int year, int month, int day, int hour, int minute) {
        minYear = year;
        minMonth = month;
        minDay = day;
        minHour = hour;
        minMinute = minute;
        return this;
    }

    /**
     * Sets the upper bound, with the same rules as setMinDateTime. For example, a bound of
     * 2300-12-31 23:59 leaves the default ranges unchanged.
     */
    public DateTimePickerDialog setMaxDateTime(int year, int month, int day, int hour, int minute) {
        maxYear = year;
        maxMonth = month;
        maxDay = day;
        maxHour = hour;
        maxMinute = minute;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Window settings are applied before super.onActivityCreated, using the gravity read in
        // onCreate.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        // The window has a transparent background and fills the screen only in full screen;
        // otherwise it wraps rootView, which params.gravity then places.
        int size = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(size, size);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        super.onActivityCreated(savedInstanceState);
    }


    /**
     * This container holds the five wheels and is kept across view rebuilds until onDestroy. It is
     * null until the first onCreateView.
     */
    private LinearLayout pickerContainer = null;

    @Override
    public void onDestroy() {
        // The container is detached from the content layout it was added to and cleared, so the
        // next onCreateView builds fresh wheels from the stored date.
        super.onDestroy();

        if (pickerContainer != null) {
            LinearLayout parent = (LinearLayout) pickerContainer.getParent();
            parent.removeView(pickerContainer);
            pickerContainer = null;
        }
    }


    /**
     * Receives the chosen values when the positive button is clicked: month 1 to 12, hour 0 to 23,
     * and the minute as its own value.
     */
    public interface OnDateTimeSetListener {

        public void onDateTimeSet(int year, int month, int day, int hour, int min);
    }

    /**
     * Called when the cancel button is clicked, just before the dialog is dismissed.
     */
    public interface OnCancelListener {
        public void onCancel();
    }

}
