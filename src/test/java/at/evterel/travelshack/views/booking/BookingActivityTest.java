/*
 * Tests the table booking activity opened from the menu's booking bar. open() taps the bar, checks
 * request code 3689 and builds BookingActivity from the recorded intent into screen, which field,
 * fill and picker all read, so open must run first. picker opens the date-time dialog and gathers
 * its wheels by walking the view tree. The tests cover a successful booking checked against what
 * the stub server stored under "submitReservation", the form's checks of each field, and saved
 * contact data filling the form before a send fails offline.
 */
package at.evterel.travelshack.views.booking;

import static at.evterel.travelshack.AppScreens.dialog;
import static at.evterel.travelshack.AppScreens.find;
import static at.evterel.travelshack.AppScreens.offline;
import static at.evterel.travelshack.AppScreens.press;
import static at.evterel.travelshack.AppScreens.tap;
import static at.evterel.travelshack.AppScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import at.evterel.atlibrary.utils.AppPreferences;
import at.evterel.atlibrary.view.wheel.widget.WheelView;
import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import server.StubServer;

/** Table booking, opened from the booking bar at the bottom of the menu screen. */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {

    /**
     * Returned by StubBackend.start and used to read the requests the stub stored.
     */
    private StubServer server;
    private BookingActivity screen;

    @Before
    public void setUp() {
        server = StubBackend.start();
    }

    private void open() {
        MainGridMenuActivity menu = AppScreens.menu();
        // The tapped view is the shimmer's parent, which the test treats as the booking bar.
        tap((View) menu.findViewById(R.id.view_booking_shimmer).getParent());
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(3689, started.requestCode);
        screen = Robolectric.buildActivity(BookingActivity.class, started.intent).setup().get();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void fill(String first, String last, String email, String phone, String persons) {
        field(R.id.view_booking_edittext_first_name).setText(first);
        field(R.id.view_booking_edittext_last_name).setText(last);
        field(R.id.view_booking_edittext_email).setText(email);
        field(R.id.view_booking_edittext_phone).setText(phone);
        field(R.id.view_booking_edittext_person_num).setText(persons);
    }

    /** Opens the date-time picker and returns its five wheels (year, month, day, hour, minute). */
    private List<WheelView> picker() {
        tap(screen.findViewById(R.id.view_booking_date));
        List<WheelView> wheels = new ArrayList<>();
        // Wheels are gathered in view-tree order, which is what makes index 2 the day and index 3
        // the hour.
        collect(dialog(screen, "dateTimePicker"), wheels);
        return wheels;
    }

    /**
     * A depth-first walk that adds each WheelView it meets and does not descend into it.
     */
    private static void collect(View view, List<WheelView> wheels) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    private static String selected(WheelView wheel) {
        return wheel.getAdapter().getItem(wheel.getCurrentIndex());
    }

    @Test
    public void sendsTheBookingPickedOnTheOfferedDayAndClosesOnOk() {
        open();
        fill("Anna", "Berger", "anna@example.com", "+43 660 1234567", "4");
        field(R.id.view_booking_edittext_message).setText("Window table, please");

        // Today from 11:00 to 21:00 while there is an hour left before 21:00, else tomorrow at 18:00.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        boolean today = soon.get(Calendar.HOUR_OF_DAY) < 21 && soon.get(Calendar.DAY_OF_YEAR) != tomorrow.get(Calendar.DAY_OF_YEAR);
        Calendar day = today ? soon : tomorrow;
        List<WheelView> wheels = picker();
        // Only one day is offered on the day wheel.
        assertEquals(1, wheels.get(2).getAdapter().getItemsCount());
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), selected(wheels.get(2)));
        // Hours 11 through 21 make 11 entries, starting at "11".
        assertEquals(11, wheels.get(3).getAdapter().getItemsCount());
        assertEquals("11", wheels.get(3).getAdapter().getItem(0));
        // Today the preselected hour is soon's hour but not before 11: at 08:00 soon is 9, giving
        // 11; at 15:20 it gives 16. Tomorrow it is 18.
        assertEquals(String.valueOf(today ? Math.max(11, soon.get(Calendar.HOUR_OF_DAY)) : 18), selected(wheels.get(3)));
        press(dialog(screen, "dateTimePicker"), screen.getString(R.string.str_ok));
        // Calendar.MONTH counts from 0, hence the +1; the date is expected as dd.MM.yyyy.
        String date = String.format("%02d.%02d.%04d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
        String time = ((TextView) screen.findViewById(R.id.view_booking_time)).getText().toString();
        // Only the HH:mm shape of the time is checked, and the value read is then expected in the
        // stored booking.
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));

        tap(screen.findViewById(R.id.view_booking_send_button));
        // Waits for both the stored request and the result dialog, since the dialog appears only
        // after the server's answer.
        StubBackend.await(() -> server.stored("submitReservation").size() > 0
                && screen.getSupportFragmentManager().findFragmentByTag("reservationResultDialog") != null);
        // The stub keeps earlier bookings, so the newest one is the last in the list.
        Map<String, String> booking = server.stored("submitReservation").get(server.stored("submitReservation").size() - 1);
        // Joining all fields into one string checks them in a single assertion and shows every
        // field on failure.
        assertEquals("Anna Berger anna@example.com +43 660 1234567 4 " + date + " " + time + " Window table, please",
                booking.get("firstname") + " " + booking.get("lastname") + " " + booking.get("email") + " " + booking.get("phone")
                        + " " + booking.get("pax") + " " + booking.get("date") + " " + booking.get("time") + " " + booking.get("message"));
        View result = dialog(screen, "reservationResultDialog");
        assertNotNull(find(result, TextView.class, screen.getString(R.string.string_successful_booking_title)));
        press(result, screen.getString(R.string.str_ok));
        // OK on the success dialog finishes the activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checksEachFieldBeforeSending() {
        open();
        String blank = screen.getString(R.string.str_edit_blank);
        String persons = screen.getString(R.string.str_edit_invalid_persion_num_input);
        Object[][] cases = {
                {new String[]{" ", "B", "a@b.at", "0664", "2"}, R.id.view_booking_edittext_first_name, blank},
                {new String[]{"A", " ", "a@b.at", "0664", "2"}, R.id.view_booking_edittext_last_name, blank},
                {new String[]{"A", "B", "a@b", "0664", "2"}, R.id.view_booking_edittext_email, screen.getString(R.string.str_edit_invalid_email_input)},
                {new String[]{"A", "B", "a@b.at", "", "2"}, R.id.view_booking_edittext_phone, blank},
                {new String[]{"A", "B", "a@b.at", "phone", "2"}, R.id.view_booking_edittext_phone, screen.getString(R.string.str_edit_invalid_phone_input)},
                {new String[]{"A", "B", "a@b.at", "0664", "0"}, R.id.view_booking_edittext_person_num, persons},
                {new String[]{"A", "B", "a@b.at", "0664", "21"}, R.id.view_booking_edittext_person_num, persons},
                {new String[]{"A", "B", "a@b.at", "0664", "many"}, R.id.view_booking_edittext_person_num, persons}};
        for (Object[] c : cases) {
            String[] v = (String[]) c[0];
            fill(v[0], v[1], v[2], v[3], v[4]);
            tap(screen.findViewById(R.id.view_booking_send_button));
            // getError is null when no error is set; String.valueOf turns that into "null", so the
            // failure message stays readable.
            assertEquals(c[2], String.valueOf(field((Integer) c[1]).getError()));
            // Clearing the error keeps it from carrying over into the next case.
            field((Integer) c[1]).setError(null);
        }
        fill("A", "B", "a@b.at", "0664", "20");
        tap(screen.findViewById(R.id.view_booking_send_button));
        // With every field valid but no date picked, the send stops with a toast asking for a day
        // and no result dialog appears, so nothing is sent.
        assertEquals(screen.getString(R.string.select_day), toast());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("reservationResultDialog"));
    }

    @Test
    public void savedContactDataFillTheFormAndAFailedSendingSaysSo() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // These preference keys fill the form when the activity is built, and SAVE_USER_ABLE_KEY
        // turns the save switch on.
        AppPreferences.putString(app, "SAVE_USER_FIRST_NAME_KEY", "Clara");
        AppPreferences.putString(app, "SAVE_USER_LAST_NAME_KEY", "Clever");
        AppPreferences.putString(app, "SAVE_USER_EMAIL_KEY", "clara@example.com");
        AppPreferences.putString(app, "SAVE_USER_PHONE_KEY", "0664 111");
        AppPreferences.putBoolean(app, "SAVE_USER_ABLE_KEY", true);
        open();
        assertEquals("Clara Clever clara@example.com 0664 111", field(R.id.view_booking_edittext_first_name).getText() + " "
                + field(R.id.view_booking_edittext_last_name).getText() + " " + field(R.id.view_booking_edittext_email).getText()
                + " " + field(R.id.view_booking_edittext_phone).getText());
        assertTrue(((Switch) screen.findViewById(R.id.view_booking_save_user_data)).isChecked());

        field(R.id.view_booking_edittext_phone).setText("0664 222");
        field(R.id.view_booking_edittext_person_num).setText("2");
        // Opening the picker and pressing OK takes the preselected date, so the date check passes.
        picker();
        press(dialog(screen, "dateTimePicker"), screen.getString(R.string.str_ok));
        // Going offline just before the send makes the request fail.
        offline();
        tap(screen.findViewById(R.id.view_booking_send_button));
        StubBackend.await(() -> screen.getSupportFragmentManager().findFragmentByTag("reservationResultDialog") != null);

        // The switch keeps the contact data of this booking.
        assertEquals("0664 222", AppPreferences.getString(app, "SAVE_USER_PHONE_KEY"));
        // A failed send shows the error title, and after OK the activity stays open.
        View result = dialog(screen, "reservationResultDialog");
        assertNotNull(find(result, TextView.class, screen.getString(R.string.string_error_booking_title)));
        press(result, screen.getString(R.string.str_ok));
        assertFalse(screen.isFinishing());
    }
}
