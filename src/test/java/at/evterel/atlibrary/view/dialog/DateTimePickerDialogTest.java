/*
 * Opens the bottom date and time picker limited to one day, 14 March 2025 from 11:00 to 21:00,
 * with a preset of 9:07, then inspects its wheels and presses the positive button. collectWheels
 * walks the dialog's view tree depth first and gathers the WheelViews in layout order, which the
 * test reads as year, month, day, hour and minute. The listener writes the chosen values into a
 * list, so the result can be checked after the click.
 */
package at.evterel.atlibrary.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import at.evterel.atlibrary.AppResources;
import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.view.wheel.widget.WheelView;

/** The booking picker: one allowed day from 11:00 to 21:00, preselected before opening time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateTimePickerDialogTest {

    /**
     * The walk stops at a WheelView and doesn't search inside it.
     */
    static void collectWheels(View view, List<WheelView> wheels) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    @Test
    public void offersOnlyTheAllowedDayAndReturnsThePickedDateTime() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        final DateTimePickerDialog picker = DialogUtils.createBottomDialog(false, true);
        // The month is given as 3 and comes back as 3 in the result, so these calls take months
        // counting from 1.
        picker.setMinDateTime(2025, 3, 14, 11, 0)
                .setMaxDateTime(2025, 3, 14, 21, 0)
                .setDate(2025, 3, 14, 9, 7);
        picker.setPositiveButton("OK", new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int min) {
                picked.add(year + "-" + month + "-" + day + " " + hour + ":" + min);
            }
        });

        DialogUtils.showDialog(activity, picker, "dateTimePicker");
        shadowOf(Looper.getMainLooper()).idle();

        List<WheelView> wheels = new ArrayList<>();
        collectWheels(picker.getView(), wheels);
        assertEquals(5, wheels.size());
        // year, month and day each offer the single allowed value
        for (int i = 0; i < 3; i++) {
            assertEquals(1, wheels.get(i).getAdapter().getItemsCount());
        }
        assertEquals("14", wheels.get(2).getAdapter().getItem(0));
        // 9 o'clock lies before the first allowed hour, so 11 is selected
        assertEquals("11", wheels.get(3).getAdapter().getItem(wheels.get(3).getCurrentIndex()));
        // 11 hours are offered: 11 through 21 inclusive.
        assertEquals(11, wheels.get(3).getAdapter().getItemsCount());

        ViewGroup buttons = picker.getView().findViewById(AppResources.IdRes.ATAlertDialogButtonID);
        // Child 1 of the button bar is the positive button.
        buttons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The preset minute 7 is kept; only the hour is raised to the first allowed one.
        assertEquals("[2025-3-14 11:7]", picked.toString());
        // Pressing the button also closes the dialog.
        assertFalse(picker.isAdded());
    }
}
