/*
 * Robolectric tests for the info menu entry and the three screens it opens: imprint, terms and
 * paged tips. Every test opens the entry through the helper info, which waits until each list item
 * has a laid-out row. The list's makeup depends on what the stub backend serves. Blank terms,
 * empty tips or a failed load leave those entries out, while the imprint entry and the three link
 * entries always stay listed. Taps are checked through the next intent the menu activity starts.
 */
package at.evterel.travelshack.views.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;

/** Issue 9, info: the menu entry's list, imprint, terms, tips and tricks. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void setUp() {
        // A fresh stub backend per test keeps the data changed by serve in one test out of the
        // others.
        StubBackend.start();
    }

    @Test
    public void theListShowsTheEntriesOnceImprintTermsAndTipsAreInAndOpensTheLinks() {
        MainGridMenuActivity menu = AppScreens.menu();
        ListView list = info(menu);
        // Six entries appear when imprint, terms and tips all load; the last three are fixed link
        // entries.
        assertEquals(Arrays.asList("Imprint", "Terms and conditions", "Tips & tricks", "On Yelp", "Recommend the app",
                "Rate the app"), AppScreens.texts(list));
        // The list can be complete before the loader closes, so the loader is awaited separately.
        StubBackend.await(() -> !AppScreens.loading(menu));

        // Item 3 opens a fixed web page, item 4 wraps a share intent in a chooser, and item 5
        // opens the app store page through a market link.
        AppScreens.tapItem(list, 3);
        assertEquals("https://www.yelp.com/", shadowOf(menu).getNextStartedActivity().getDataString());
        AppScreens.tapItem(list, 4);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
        AppScreens.tapItem(list, 5);
        assertEquals("market://details?id=com.example.app", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyTermsAndNoTipsLeaveTheirEntriesOut() {
        // Terms made of a single space count as empty, just like an empty tips object. Both
        // entries are dropped and the list shrinks from six to four.
        StubBackend.serve(data -> data.put("tos", " ").put("tips_and_tricks", new JSONObject()));
        MainGridMenuActivity menu = AppScreens.menu();
        assertEquals(Arrays.asList("Imprint", "On Yelp", "Recommend the app", "Rate the app"), AppScreens.texts(info(menu)));
    }

    @Test
    public void failedLoadsSayWhyAndTheImprintStaysClosed() {
        MainGridMenuActivity menu = AppScreens.menu();
        // The network goes down before the entry is opened, so all loads fail. The list still
        // shows the four entries that need no loaded content.
        AppScreens.offline();
        ListView list = info(menu);
        assertEquals("Please check your internet connection.", AppScreens.toast());
        assertEquals(Arrays.asList("Imprint", "On Yelp", "Recommend the app", "Rate the app"), AppScreens.texts(list));
        AppScreens.tapItem(list, 0);
        // With the imprint text not loaded, tapping the imprint entry starts no activity at all.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void theImprintShowsItsTextAndTheLogoOpensTheBrowser() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.tapItem(info(menu), 0);
        ImprintActivity imprint = AppScreens.follow(menu, ImprintActivity.class);
        // The imprint text is shown as served, with newlines between name, address and email.
        assertEquals("Riverside Corner Ltd.\nQuay Road 12, 1010 Sample City\ncorner@example.com",
                ((TextView) imprint.findViewById(R.id.view_imprint_text)).getText().toString());
        // The logo is a link: tapping it starts a view intent to a fixed web address.
        AppScreens.tap(imprint.findViewById(R.id.view_imprint_evterel_logo));
        Intent browser = shadowOf(imprint).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.developer.example", browser.getDataString());
    }

    @Test
    public void theTermsShowTheirText() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.tapItem(info(menu), 1);
        AgbsActivity terms = AppScreens.follow(menu, AgbsActivity.class);
        assertEquals("Terms of use\nVouchers and stamps are personal and cannot be exchanged for cash.",
                ((TextView) terms.findViewById(R.id.view_agbs_text_view)).getText().toString());
    }

    @Test
    public void theTipsArePagedWithTheirCounter() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.tapItem(info(menu), 2);
        TipsTricksActivity tips = AppScreens.follow(menu, TipsTricksActivity.class);
        TextView counter = tips.findViewById(R.id.view_tip_trick_bottom_textview);
        ViewPager pager = tips.findViewById(R.id.view_tip_trick_pager);
        // The counter is one-based against the zero-based pager, so page 0 of two reads "1 of 2".
        assertEquals("Tips & tricks 1 of 2", counter.getText().toString());
        assertTrue(AppScreens.texts(AppScreens.page(pager)).contains("Collect stamps"));
        pager.setCurrentItem(1);
        assertEquals("Tips & tricks 2 of 2", counter.getText().toString());
        assertTrue(AppScreens.texts(AppScreens.page(pager)).contains("Book a table"));
    }

    /** Opens the info entry and returns its list once the list is built. */
    private static ListView info(MainGridMenuActivity menu) {
        AppScreens.openMenu(menu, "info");
        ListView list = menu.findViewById(R.id.view_info_listview);
        // The wait needs an adapter and one laid-out child per item, so tapItem can reach every
        // index.
        StubBackend.await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }
}
