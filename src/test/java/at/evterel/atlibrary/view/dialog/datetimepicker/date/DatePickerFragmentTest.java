/*
 * Checks that DatePickerFragment shows a platform DatePickerDialog bounded by setYearRange and
 * opened on the given day, and that the positive button hands the picked date to its
 * OnDateSetListener with the month still 0-based. The listener stores "year-month-day" strings, so
 * the final compare shows both the values and the number of calls.
 */
package at.evterel.atlibrary.view.dialog.datetimepicker.date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The birthday picker of the registration: the last hundred years, month 0-based. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatePickerFragmentTest {

    @Test
    public void offersTheYearRangeAndReturnsThePickedBirthday() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        // With 0-based months, 5 is June. The two false flags are passed as they stand.
        DatePickerFragment fragment = DatePickerFragment.newInstance(2025, 5, 20, false, false, new DatePickerFragment.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerFragment view, int year, int monthOfYear, int dayOfMonth) {
                picked.add(year + "-" + monthOfYear + "-" + dayOfMonth);
            }
        });
        // Set before show, the order in which the test expects it to apply.
        fragment.setYearRange(1925, 2025);
        fragment.show(activity.getSupportFragmentManager(), "pickDateDialog");
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
        Calendar calendar = Calendar.getInstance();
        // Read back through a Calendar in the default time zone.
        calendar.setTimeInMillis(dialog.getDatePicker().getMinDate());
        assertEquals(1925, calendar.get(Calendar.YEAR));
        // DAY_OF_YEAR is 1-based, so 1 - 1 = 0 asserts the minimum is January 1, 1925.
        assertEquals(0, calendar.get(Calendar.DAY_OF_YEAR) - 1);
        calendar.setTimeInMillis(dialog.getDatePicker().getMaxDate());
        assertEquals(2025, calendar.get(Calendar.YEAR));
        // Only year and month of the maximum are checked: the range reaches December 2025.
        assertEquals(Calendar.DECEMBER, calendar.get(Calendar.MONTH));
        // The day 20 from newInstance is the day shown first.
        assertEquals(20, dialog.getDatePicker().getDayOfMonth());

        // updateDate also takes 0-based months, so 2 is March. The listener must get 2 unchanged,
        // not 3.
        dialog.updateDate(1990, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The one-element list prints as "[1990-2-5]", so exactly one callback arrived.
        assertEquals("[1990-2-5]", picked.toString());
    }
}
