/*
 * Robolectric tests cover the "employee_voting" menu entry: the team list, votes logged out and
 * logged in, and the hall of fame opened by the trophy image. Each test starts the backend and
 * builds the menu, then finds rows by their name text through AppScreens.row. A member's texts
 * come three at a time: name, role and vote count. That is why the indices step by three, with the
 * count at 2, 5 and 8.
 */
package at.evterel.travelshack.views.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;

/** Issue 11, team: the list, voting logged in and out, and the hall of fame behind the trophy pin. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @Before
    public void setUp() {
        StubBackend.start();
    }

    @Test
    public void theListLoadsWhenShownAndLoggedOutAVoteAsksToLogIn() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "employee_voting");
        View lena = AppScreens.row(menu, "Lena");
        // The texts of the whole list are read from the parent of Lena's row.
        List<String> texts = AppScreens.texts((View) lena.getParent());
        assertEquals(Arrays.asList("Lena", "Head of service", "Tom", "Bar", "Mira", "Kitchen"),
                Arrays.asList(texts.get(0), texts.get(1), texts.get(3), texts.get(4), texts.get(6), texts.get(7)));
        // Only the form of the count is checked, not its value.
        assertTrue(texts.get(2).matches("\\d+ votes"));

        AppScreens.tap(lena);
        assertEquals("Please log in to vote.", AppScreens.toast());
    }

    @Test
    public void loggedInAVoteCountsOnceAndTheListReloads() {
        MainGridMenuActivity menu = AppScreens.menu();
        // Logging in before opening the entry makes the tap count as a vote.
        AppScreens.login("anna@example.com", "secret123");
        AppScreens.openMenu(menu, "employee_voting");
        View mira = AppScreens.row(menu, "Mira");
        // The count is read first because the expected count is relative: a vote on 4 votes must
        // show 5 votes.
        int votes = Integer.parseInt(AppScreens.texts(mira).get(2).replace(" votes", ""));

        AppScreens.tap(mira);
        AppScreens.awaitText(menu.getWindow().getDecorView(), (votes + 1) + " votes");
        assertEquals("Thank you for your vote!", AppScreens.toast());

        // A second vote on the same member is refused with a toast, and the count stays at votes +
        // 1. The toast is reset first so the wait sees the new one.
        ShadowToast.reset();
        AppScreens.tap(AppScreens.row(menu, "Mira"));
        StubBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You have already voted for this team member today.", AppScreens.toast());
        assertEquals((votes + 1) + " votes", AppScreens.texts(AppScreens.row(menu, "Mira")).get(2));
        AppScreens.awaitLoaded(menu);
    }

    @Test
    public void theTrophyPinOpensTheHallOfFame() {
        MainGridMenuActivity menu = AppScreens.menu();
        // Before the entry is opened no view shows the trophy image; opening it adds the pin
        // tapped next.
        assertNull(AppScreens.image(menu.getWindow().getDecorView(), R.mipmap.icon_pokal));
        AppScreens.openMenu(menu, "employee_voting");
        AppScreens.tap(AppScreens.image(menu.getWindow().getDecorView(), R.mipmap.icon_pokal));
        Intent intent = AppScreens.started(menu, BestEmployeeActivity.class);

        // Robolectric does not start activities from startActivity, so BestEmployeeActivity is
        // built from the recorded intent.
        BestEmployeeActivity best = Robolectric.buildActivity(BestEmployeeActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) AppScreens.row(best, "Lena").getParent();
        List<String> texts = AppScreens.texts(list);
        assertEquals(Arrays.asList("Lena", "Tom", "Mira"), Arrays.asList(texts.get(0), texts.get(3), texts.get(6)));
        // The hall of fame lists the same names in the same order, and unlike the voting rows its
        // rows take no clicks.
        assertFalse(list.getChildAt(0).hasOnClickListeners());
    }
}
