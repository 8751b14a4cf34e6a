/*
 * Tests the birthday calendar entry of the menu in four cases: a logged-in user sees the days left
 * until the stored birthday, a birthday tomorrow gives the singular "day", and the day itself
 * brings a dialog, a greeting and a sound. A logged-out user gets the no-login text instead.
 * registeredWithBirthday registers a new user through DataManager and waits until UserSession
 * reports a login before the entry opens. countdown waits for the server's answer and then runs
 * the main looper for five seconds, so the rising count has reached its final value when it is
 * read.
 */
package at.evterel.travelshack.views.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;

/** Issue 11, birthday calendar: the countdown to the stored birthday, the day itself, logged out. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {

    @Before
    public void setUp() {
        StubBackend.start();
    }

    @Test
    public void loggedInTheCountdownRisesToTheDaysUntilTheBirthday() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.login("anna@example.com", "secret123");
        // The expected count is computed from a birthday of June 15: the days to the next June 15,
        // taken from next year once this year's has passed. On June 1 that gives 14; on June 15
        // itself it gives 0.
        LocalDate today = LocalDate.now(), next = LocalDate.of(today.getYear(), 6, 15);
        long days = ChronoUnit.DAYS.between(today, next.isBefore(today) ? next.plusYears(1) : next);

        AppScreens.openMenu(menu, "birthday_calendar");
        TextView count = countdown(menu);
        assertEquals(String.valueOf(days), count.getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.activity_birthday_card_title_text).getVisibility());
        // The hidden view is INVISIBLE rather than GONE, and the assertion checks exactly that.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.activity_birthday_card_no_login_text).getVisibility());
    }

    @Test
    public void oneDayBeforeTheTextIsSingular() {
        MainGridMenuActivity menu = registeredWithBirthday(LocalDate.now().plusDays(1));
        AppScreens.openMenu(menu, "birthday_calendar");
        assertEquals("1", countdown(menu).getText().toString());
        // With one day left the label must read "day", not the plural.
        assertEquals("day", ((TextView) menu.findViewById(R.id.activity_birthday_card_day_text)).getText().toString());
    }

    @Test
    public void onTheDayTheVoucherDialogTheGreetingAndTheSound() throws Exception {
        MainGridMenuActivity menu = registeredWithBirthday(LocalDate.now());
        AppScreens.openMenu(menu, "birthday_calendar");
        // The greeting is expected in the dialog fragment tagged "logoutDialog", holding both the
        // title and the pointer to the voucher.
        assertTrue(AppScreens.texts(AppScreens.dialog(menu, "logoutDialog")).containsAll(
                Arrays.asList("Happy birthday!", "Your birthday voucher is waiting for you under vouchers.")));

        // Called only to wait for the answer and the animation; the returned view is not needed
        // here.
        countdown(menu);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.activity_birthday_card_happy_text).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.activity_birthday_card_count_down_zone).getVisibility());
        Fragment card = menu.getSupportFragmentManager().findFragmentById(R.id.view_main_fragment_container);
        // soundPool is private, so reflection reads it, and Robolectric's SoundPool shadow reports
        // whether the cork-pop resource was played.
        Field pool = BirthdayCardFragment.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(card)).wasResourcePlayed(R.raw.champagne_cork_pop));
    }

    @Test
    public void loggedOutItShowsTheNoLoginText() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "birthday_calendar");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.activity_birthday_card_no_login_text).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.activity_birthday_card_title_text).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.activity_birthday_card_count_down_zone).getVisibility());
    }

    /** Waits for the server's answer and lets the countdown run to its end. */
    private static TextView countdown(MainGridMenuActivity menu) {
        TextView count = menu.findViewById(R.id.activity_birthday_card_count_down_text);
        StubBackend.await(() -> !AppScreens.loading(menu));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return count;
    }

    /** The app started with a new user registered (and so logged in) through the app's register request. */
    private static MainGridMenuActivity registeredWithBirthday(LocalDate birthday) {
        MainGridMenuActivity menu = AppScreens.menu();
        // The nanoTime suffix gives each registration a new address, so runs against the same stub
        // server never register one twice. Subtracting 28 years keeps month and day, and
        // LocalDate.toString sends the date as yyyy-MM-dd.
        DataManager.getInstance().register("Ben", "Birthday", "ben" + System.nanoTime() + "@example.com", "secret123",
                birthday.minusYears(28).toString());
        StubBackend.await(() -> UserSession.getInstance().isLoggedIn());
        return menu;
    }
}
