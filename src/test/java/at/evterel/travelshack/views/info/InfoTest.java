package at.evterel.travelshack.views.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.views.ContentApp;

/** Issue 9, info: the menu entry's list, imprint, terms, tips and tricks. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @After
    public void tearDown() {
        ContentApp.stop();
    }

    @Test
    public void theListShowsTheEntriesOnceImprintTermsAndTipsAreInAndOpensTheLinks() {
        MainGridMenuActivity menu = ContentApp.start();
        ListView list = info(menu);
        assertEquals(Arrays.asList("Imprint", "Terms and conditions", "Tips & tricks", "On Yelp", "Recommend the app",
                "Rate the app"), ContentApp.texts(list));
        StubBackend.await(() -> menu.getSupportFragmentManager().findFragmentByTag("dialogLoading") == null);

        click(list, 3);
        assertEquals("https://www.yelp.com/", shadowOf(menu).getNextStartedActivity().getDataString());
        click(list, 4);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
        click(list, 5);
        assertEquals("market://details?id=com.example.app", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyTermsAndNoTipsLeaveTheirEntriesOut() {
        MainGridMenuActivity menu = ContentApp.start("tos", " ", "tips_and_tricks", new JSONObject());
        assertEquals(Arrays.asList("Imprint", "On Yelp", "Recommend the app", "Rate the app"), ContentApp.texts(info(menu)));
    }

    @Test
    public void failedLoadsSayWhyAndTheImprintStaysClosed() {
        MainGridMenuActivity menu = ContentApp.start();
        ContentApp.offline();
        ListView list = info(menu);
        assertEquals("Please check your internet connection.", ContentApp.toast());
        assertEquals(Arrays.asList("Imprint", "On Yelp", "Recommend the app", "Rate the app"), ContentApp.texts(list));
        click(list, 0);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void theImprintShowsItsTextAndTheLogoOpensTheBrowser() {
        MainGridMenuActivity menu = ContentApp.start();
        click(info(menu), 0);
        ImprintActivity imprint = ContentApp.follow(menu, ImprintActivity.class);
        assertEquals("Riverside Corner Ltd.\nQuay Road 12, 1010 Sample City\ncorner@example.com",
                ((TextView) imprint.findViewById(R.id.view_imprint_text)).getText().toString());
        ContentApp.tap(imprint.findViewById(R.id.view_imprint_evterel_logo));
        Intent browser = shadowOf(imprint).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.developer.example", browser.getDataString());
    }

    @Test
    public void theTermsShowTheirText() {
        MainGridMenuActivity menu = ContentApp.start();
        click(info(menu), 1);
        AgbsActivity terms = ContentApp.follow(menu, AgbsActivity.class);
        assertEquals("Terms of use\nVouchers and stamps are personal and cannot be exchanged for cash.",
                ((TextView) terms.findViewById(R.id.view_agbs_text_view)).getText().toString());
    }

    @Test
    public void theTipsArePagedWithTheirCounter() {
        MainGridMenuActivity menu = ContentApp.start();
        click(info(menu), 2);
        TipsTricksActivity tips = ContentApp.follow(menu, TipsTricksActivity.class);
        TextView counter = tips.findViewById(R.id.view_tip_trick_bottom_textview);
        ViewPager pager = tips.findViewById(R.id.view_tip_trick_pager);
        assertEquals("Tips & tricks 1 of 2", counter.getText().toString());
        assertTrue(ContentApp.texts(ContentApp.page(pager)).contains("Collect stamps"));
        pager.setCurrentItem(1);
        assertEquals("Tips & tricks 2 of 2", counter.getText().toString());
        assertTrue(ContentApp.texts(ContentApp.page(pager)).contains("Book a table"));
    }

    /** Opens the info entry and returns its list once the list is built. */
    private static ListView info(MainGridMenuActivity menu) {
        ContentApp.open(menu, "info");
        ListView list = menu.findViewById(R.id.view_info_listview);
        StubBackend.await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    /** Taps a list entry after the app's double-tap guard has passed. */
    private static void click(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
