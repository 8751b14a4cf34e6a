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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.views.meals.Screens;

/** Issue 11, team: the list, voting logged in and out, and the hall of fame behind the trophy pin. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @Test
    public void theListLoadsWhenShownAndLoggedOutAVoteAsksToLogIn() {
        MainGridMenuActivity menu = Screens.start();
        Screens.openMenu(menu, "employee_voting");
        View lena = Screens.row(menu, "Lena");
        List<String> texts = Screens.texts((View) lena.getParent());
        assertEquals(Arrays.asList("Lena", "Head of service", "Tom", "Bar", "Mira", "Kitchen"),
                Arrays.asList(texts.get(0), texts.get(1), texts.get(3), texts.get(4), texts.get(6), texts.get(7)));
        assertTrue(texts.get(2).matches("\\d+ votes"));

        Screens.tap(lena);
        assertEquals("Please log in to vote.", Screens.toast());
    }

    @Test
    public void loggedInAVoteCountsOnceAndTheListReloads() {
        MainGridMenuActivity menu = Screens.start();
        Screens.login("anna@example.com", "secret123");
        Screens.openMenu(menu, "employee_voting");
        View mira = Screens.row(menu, "Mira");
        int votes = Integer.parseInt(Screens.texts(mira).get(2).replace(" votes", ""));

        Screens.tap(mira);
        Screens.awaitText(menu.getWindow().getDecorView(), (votes + 1) + " votes");
        assertEquals("Thank you for your vote!", Screens.toast());

        ShadowToast.reset();
        Screens.tap(Screens.row(menu, "Mira"));
        StubBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You have already voted for this team member today.", Screens.toast());
        assertEquals((votes + 1) + " votes", Screens.texts(Screens.row(menu, "Mira")).get(2));
        Screens.awaitLoaded(menu);
    }

    @Test
    public void theTrophyPinOpensTheHallOfFame() {
        MainGridMenuActivity menu = Screens.start();
        assertNull(Screens.image(menu.getWindow().getDecorView(), R.mipmap.icon_pokal));
        Screens.openMenu(menu, "employee_voting");
        Screens.tap(Screens.image(menu.getWindow().getDecorView(), R.mipmap.icon_pokal));
        Intent intent = Screens.started(menu, BestEmployeeActivity.class);

        BestEmployeeActivity best = Robolectric.buildActivity(BestEmployeeActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) Screens.row(best, "Lena").getParent();
        List<String> texts = Screens.texts(list);
        assertEquals(Arrays.asList("Lena", "Tom", "Mira"), Arrays.asList(texts.get(0), texts.get(3), texts.get(6)));
        assertFalse(list.getChildAt(0).hasOnClickListeners());
    }
}
