/*
 * Robolectric tests cover the point cards reached from the "point_cards" menu entry and from
 * PointCardsWithCategoryIDActivity: the category list, a category's cards with their stamp slots
 * and details, stamps by scanned code, the maps and the route, and the loading indicator on empty,
 * failing and interrupted loads. setUp starts the backend, grants the camera permission and
 * registers the stamp sound with ShadowMediaPlayer. It also collects every player the app creates
 * into sounds, so a test can count the stamp sounds. Tests that change the served data call
 * StubBackend.serve before the menu is built, because the first load starts when the screen is set
 * up. Stamps and reloads answer asynchronously, so results are awaited with StubBackend.await.
 */
package at.evterel.travelshack.views.pointscard;

import static at.evterel.travelshack.AppScreens.dialog;
import static at.evterel.travelshack.AppScreens.find;
import static at.evterel.travelshack.AppScreens.follow;
import static at.evterel.travelshack.AppScreens.list;
import static at.evterel.travelshack.AppScreens.loading;
import static at.evterel.travelshack.AppScreens.menu;
import static at.evterel.travelshack.AppScreens.press;
import static at.evterel.travelshack.AppScreens.pull;
import static at.evterel.travelshack.AppScreens.rows;
import static at.evterel.travelshack.AppScreens.scan;
import static at.evterel.travelshack.AppScreens.shows;
import static at.evterel.travelshack.AppScreens.tap;
import static at.evterel.travelshack.AppScreens.texts;
import static at.evterel.travelshack.AppScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import server.StubServer;

/** Point cards from the menu entry "point_cards": categories, cards, stamps by QR code, maps. */
@RunWith(RobolectricTestRunner.class)
public class PointCardsTest {

    /**
     * Texts of the result dialog when a stamp fills a card, and when the scanned code does not
     * belong to the card. Several tests compare the dialog against them.
     */
    private static final String FULL = "Your point card is full. Show this message to get your reward.";
    private static final String WRONG = "This QR code is not valid for this point card.";

    /**
     * JUnit makes a new test instance per test, so this list starts empty each time. Its size
     * counts the sounds created so far and drives the waits in the stamp loops.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        StubBackend.start();
        // Granted before any screen is built, since every scan in these tests starts from a tap on
        // a scan button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppScreens.CAMERA);
        // the host's part: the media player knows the stamp sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.stamp), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Each MediaPlayer the app creates adds its shadow here in creation order, so
        // sounds.get(n) belongs to the (n+1)-th sound and its state shows whether that sound was
        // started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    @Test
    public void theMenuListsTheCategoriesAndPullingReloadsThem() {
        // The 2 passed to list matches the two rows expected, one per category. Each row is titled
        // with the number of its cards in brackets.
        FragmentActivity menu = menu("point_cards").get();
        RecyclerView list = list(menu, 2);
        assertEquals(Arrays.asList("Restaurant (1)", "Bar (1)"), rows(list, R.id.category_list_item_title));
        assertFalse(loading(menu));

        SwipeRefreshLayout refresh = find(menu.getWindow().getDecorView(), SwipeRefreshLayout.class);
        pull(refresh);
        StubBackend.await(() -> !refresh.isRefreshing());
        // After the pull the list is fetched again rather than reused from before. It must still
        // hold the same two categories, with loading gone.
        assertEquals(Arrays.asList("Restaurant (1)", "Bar (1)"), rows(list(menu, 2), R.id.category_list_item_title));
        assertFalse(loading(menu));
    }

    @Test
    public void withOneCategoryTheMenuListsTheCardsAndStampsThere() {
        // With category "2" removed, one category is left, and the menu lists the cards
        // themselves: the coffee card and the cocktail card in one list.
        StubBackend.serve(data -> data.getJSONObject("card_voucher_categories").remove("2"));
        ActivityController<? extends Activity> menu = menu("point_cards");
        final FragmentActivity screen = (FragmentActivity) menu.get();
        RecyclerView list = list(screen, 2);
        assertEquals(Arrays.asList("Coffee card", "Cocktail card"), rows(list, R.id.view_point_card_list_item_title));
        // The stamp text is collected over needed: 0 of 5 for the coffee card and 0 of 3 for the
        // cocktail card.
        assertEquals(Arrays.asList("0 / 5", "0 / 3"), rows(list, R.id.view_point_card_list_item_stamp_text));

        // a wrong code, then the three stamps of the cocktail card: the last one fills it
        tap(list.getChildAt(1).findViewById(R.id.view_point_card_list_item_scan));
        // STAMP-1 is the code that stamps the coffee card in aScannedCodeCollectsAStamp, so on the
        // cocktail card it brings the error dialog instead of a stamp.
        scan(menu, "STAMP-1");
        assertEquals(Arrays.asList("Error", WRONG, "OK"), texts(dialog(screen, "handleRedemptionResultDialog")));
        press(dialog(screen, "handleRedemptionResultDialog"), "OK");
        // Three scans of STAMP-2 take the cocktail card from 0 / 3 to 1 / 3 and then 2 / 3. The
        // third scan fills it, and the count starts again at 0 / 3.
        for (String stamps : Arrays.asList("1 / 3", "2 / 3", "0 / 3")) {
            // played is the sound count expected after this scan: one more than so far, as each
            // accepted stamp creates one player.
            final int played = sounds.size() + 1;
            // The list and row are looked up again every round instead of kept from before the
            // first scan, since each stamp reloads the list.
            tap(list(screen, 2).getChildAt(1).findViewById(R.id.view_point_card_list_item_scan));
            scan(menu, "STAMP-2");
            // The wait needs the new sound, the end of loading and the second row's stamp text at
            // its new value, all at once.
            StubBackend.await(() -> sounds.size() == played && !loading(screen)
                    && rows(list(screen, 2), R.id.view_point_card_list_item_stamp_text).get(1).equals(stamps));
            // Index played - 1 is the player made for this stamp; STARTED shows the sound was
            // played, not just prepared.
            assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(played - 1).getState());
        }
        // The dialog under the same tag as the error now congratulates, because the last stamp
        // filled the card.
        assertEquals(Arrays.asList("Congratulations!", FULL, "OK"), texts(dialog(screen, "handleRedemptionResultDialog")));
    }

    @Test
    public void noCardsShowTheEmptyTextAndAnErrorClosesTheLoading() {
        // The server is kept so the test can stop it later, and the served point cards are emptied
        // before the menu loads.
        StubServer other = StubBackend.serve(data -> data.put("point_cards", new JSONObject()));
        ActivityController<? extends Activity> menu = menu("point_cards");
        final FragmentActivity screen = (FragmentActivity) menu.get();
        shows(screen, "No point cards available.");
        assertFalse(loading(screen));

        // the server is gone when the user comes back to the screen
        other.stop();
        // Old toasts are cleared, so the wait below only sees a toast raised after the resume.
        ShadowToast.reset();
        // The pause and resume start a new load. With the server stopped it times out, and the
        // loading indicator must still go away.
        menu.pause().resume();
        StubBackend.await(() -> toast() != null);
        assertEquals("The connection timed out", toast());
        assertFalse(loading(screen));
    }

    @Test
    public void aLoadThatAPauseCutShortLeavesNoLoadingAfterTheNext() {
        ActivityController<? extends Activity> menu = menu("point_cards");
        // The pause comes right after setup, while the first load may still be running. After the
        // resume the list must still fill with two rows, and loading must not stay on from the
        // cut-short load.
        menu.pause().resume();
        final FragmentActivity screen = (FragmentActivity) menu.get();
        list(screen, 2);
        StubBackend.await(() -> !loading(screen));
    }

    @Test
    public void aCardWithoutANumberOfStampsEndsTheLoadingWithAnError() {
        // An empty points_to_collect on card "2" makes the load fail, both in the menu and on the
        // screen for category "2". Each must toast "Unknown error" and end loading.
        StubBackend.serve(data -> data.getJSONObject("point_cards").getJSONObject("2").put("points_to_collect", ""));
        final FragmentActivity screen = (FragmentActivity) menu("point_cards").get();
        StubBackend.await(() -> toast() != null && !loading(screen));
        assertEquals("Unknown error", toast());

        // Reset so the second wait sees the category screen's toast, not the menu's.
        ShadowToast.reset();
        // This screen takes its category from the "categoryID" extra instead of from a tap in the
        // menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointCardsWithCategoryIDActivity.class).putExtra("categoryID", "2");
        final FragmentActivity cards = Robolectric.buildActivity(PointCardsWithCategoryIDActivity.class, intent).setup().get();
        StubBackend.await(() -> toast() != null && !loading(cards));
        assertEquals("Unknown error", toast());
    }

    @Test
    public void aCategoryRowOpensItsCardsWithTheirStampSlotsAndText() {
        Activity menu = menu("point_cards").get();
        // Row 1 is the "Bar" category, whose one card is the cocktail card.
        tap(list(menu, 2).getChildAt(1));
        Activity cards = follow(menu).get();
        RecyclerView list = list(cards, 1);
        View card = list.getChildAt(0);
        assertTrue(texts(cards.getWindow().getDecorView()).contains("Bar"));
        assertEquals(Collections.singletonList("Cocktail card"), rows(list, R.id.view_point_card_list_item_title));
        assertEquals("0 / 3", rows(list, R.id.view_point_card_list_item_stamp_text).get(0));
        // three slots to collect, the other two of the first row kept empty, no second row
        assertEquals(View.VISIBLE, card.findViewById(R.id.view_point_card_list_item_stamp_3).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.view_point_card_list_item_stamp_4).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.view_point_card_list_item_stamp_zone_2).getVisibility());

        // Tapping the card expands it, and the row is read again from the list after the tap.
        tap(card);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.view_point_card_list_item_expanding_layout).getVisibility());
        assertTrue(texts(list.getChildAt(0)).contains("One stamp per cocktail."));
        tap(list.getChildAt(0).findViewById(R.id.view_point_card_list_item_share_button));
        // The started intent wraps the share intent in EXTRA_INTENT, as Intent.createChooser does.
        // The inner intent carries the subject and the text with the stamps written as 0/3.
        Intent share = shadowOf(cards).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Point card: Cocktail card", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I have collected 0/3 stamps on my point card \"Cocktail card\".", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void detailsOpenedAfterOthersWereClosedShowInFull() {
        // With one category the cards are in the menu. The coffee card is opened and closed, then
        // the cocktail card is opened, so an earlier close must not leave the next opened card
        // collapsed.
        StubBackend.serve(data -> data.getJSONObject("card_voucher_categories").remove("2"));
        Activity screen = menu("point_cards").get();
        tap(AppScreens.row(screen, "Coffee card"));
        tap(AppScreens.row(screen, "Coffee card"));
        tap(AppScreens.row(screen, "Cocktail card"));
        // idleFor runs the main looper's tasks due within one second of clock time, letting the
        // expansion finish before the height is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView description = AppScreens.row(screen, "Cocktail card").findViewById(R.id.view_point_card_list_item_description);
        // At least one line high means the description really shows.
        assertTrue(description.getHeight() >= description.getLineHeight());
    }

    @Test
    public void aScannedCodeCollectsAStamp() {
        Activity menu = menu("point_cards").get();
        // Row 0 is "Restaurant", whose card is the coffee card with 5 stamps to collect.
        tap(list(menu, 2).getChildAt(0));
        final ActivityController<Activity> cards = follow(menu);
        tap(list(cards.get(), 1).getChildAt(0).findViewById(R.id.view_point_card_list_item_scan));
        scan(cards, "STAMP-1");
        // STAMP-1 adds one stamp, taking 0 / 5 to 1 / 5, along with a toast and the first sound.
        StubBackend.await(() -> rows(list(cards.get(), 1), R.id.view_point_card_list_item_stamp_text).get(0).equals("1 / 5"));
        assertEquals("Stamp collected!", toast());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        assertFalse(loading((FragmentActivity) cards.get()));
    }

    @Test
    public void aWrongCodeIsToldAndTheStampThatFillsTheCardCongratulates() {
        Activity menu = menu("point_cards").get();
        tap(list(menu, 2).getChildAt(1));
        final ActivityController<Activity> cards = follow(menu);
        final FragmentActivity screen = (FragmentActivity) cards.get();
        tap(list(screen, 1).getChildAt(0).findViewById(R.id.view_point_card_list_item_scan));
        scan(cards, "STAMP-1");
        assertEquals(Arrays.asList("Error", WRONG, "OK"), texts(dialog(screen, "handleRedemptionResultDialog")));
        assertEquals("0 / 3", rows(list(screen, 1), R.id.view_point_card_list_item_stamp_text).get(0));
        // A refused code creates no player.
        assertTrue(sounds.isEmpty());

        // The same three STAMP-2 scans as in the menu test, here on the category screen's single
        // row.
        for (String stamps : Arrays.asList("1 / 3", "2 / 3", "0 / 3")) {
            final int played = sounds.size() + 1;
            tap(list(screen, 1).getChildAt(0).findViewById(R.id.view_point_card_list_item_scan));
            scan(cards, "STAMP-2");
            StubBackend.await(() -> sounds.size() == played && !loading(screen)
                    && rows(list(screen, 1), R.id.view_point_card_list_item_stamp_text).get(0).equals(stamps));
        }
        assertEquals(Arrays.asList("Congratulations!", FULL, "OK"), texts(dialog(screen, "handleRedemptionResultDialog")));
    }

    @Test
    public void theMapsShowTheCardsOfTheListAndOfAll() {
        ActivityController<? extends Activity> menu = menu("point_cards");
        tap(list(menu.get(), 2).getChildAt(1));
        Activity cards = follow(menu.get()).get();
        list(cards, 1);
        tap(AppScreens.mapButton(cards));
        List<String> texts = shows(follow(cards).get(), "\u25CF Cocktail card");
        assertTrue(texts.contains("Bar"));
        assertFalse(texts.contains("\u25CF Coffee card"));

        // The menu's map button covers all categories, so both cards appear.
        tap(AppScreens.mapButton(menu.get()));
        texts = shows(follow(menu.get()).get(), "\u25CF Coffee card");
        assertTrue(texts.contains("\u25CF Cocktail card"));
    }

    @Test
    public void theRouteLeadsFromTheUserToOneCard() {
        // The user's location is set before the screen starts, so the route can begin there.
        AppScreens.locate(48.2000, 16.3600);
        Activity menu = menu("point_cards").get();
        tap(list(menu, 2).getChildAt(1));
        Activity cards = follow(menu).get();
        RecyclerView list = list(cards, 1);
        tap(list.getChildAt(0));
        // The route button sits in the expanded part of the row, so the row is tapped first.
        tap(list.getChildAt(0).findViewById(R.id.view_point_card_list_item_route_button));
        // The map is expected at 48.21650, 16.38500 with zoom 16 and a route of 4 points. Entries
        // 3 to 5 of the texts are the marker, the card title and its address.
        List<String> texts = shows(follow(cards).get(), "Map \u00B7 48.21650, 16.38500 \u00B7 zoom 16 \u00B7 route of 4 points");
        assertEquals(Arrays.asList("\u25CF Cocktail card", "Cocktail card", "Market Square 3, 1020, Sample City"), texts.subList(3, 6));
    }

    @Test
    public void theCardsOfACategoryIdAreListedAndStamped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointCardsWithCategoryIDActivity.class).putExtra("categoryID", "2");
        // Started on its own with the "categoryID" extra "2", the screen lists only the cocktail
        // card, and STAMP-2 takes it from 0 / 3 to 1 / 3.
        final ActivityController<PointCardsWithCategoryIDActivity> screen = Robolectric.buildActivity(PointCardsWithCategoryIDActivity.class, intent).setup();
        RecyclerView list = list(screen.get(), 1);
        assertEquals(Collections.singletonList("Cocktail card"), rows(list, R.id.view_point_card_list_item_title));

        tap(list.getChildAt(0).findViewById(R.id.view_point_card_list_item_scan));
        scan(screen, "STAMP-2");
        StubBackend.await(() -> rows(list(screen.get(), 1), R.id.view_point_card_list_item_stamp_text).get(0).equals("1 / 3")
                && !loading(screen.get()));
        assertEquals("Stamp collected!", toast());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
    }

    @Test
    public void aScanAnsweredToTheScreenMadeAnewStillStamps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointCardsWithCategoryIDActivity.class).putExtra("categoryID", "2");
        final ActivityController<PointCardsWithCategoryIDActivity> screen = Robolectric.buildActivity(PointCardsWithCategoryIDActivity.class, intent).setup();
        tap(list(screen.get(), 1).getChildAt(0).findViewById(R.id.view_point_card_list_item_scan));
        // the screen is made anew while the scanner is in front, then the code comes back to it
        screen.pause().stop().recreate().restart().resume();
        // The scanned code comes back as an OK result under the "SCAN_RESULT" extra, to the new
        // instance, not the one that opened the scanner. The stamp must still be sent.
        screen.get().onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "STAMP-2"));
        StubBackend.await(() -> rows(list(screen.get(), 1), R.id.view_point_card_list_item_stamp_text).get(0).equals("1 / 3")
                && !loading(screen.get()));
    }

    @Test
    public void theMapOfACategoryIdShowsItsCardsOnAFreshStart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointCardsWithCategoryIDActivity.class).putExtra("categoryID", "2");
        Activity screen = Robolectric.buildActivity(PointCardsWithCategoryIDActivity.class, intent).setup().get();
        // list waits for the card before the map button is tapped, so the map gets the listed
        // cards.
        list(screen, 1);
        tap(AppScreens.mapButton(screen));
        shows(follow(screen).get(), "\u25CF Cocktail card");
    }

    @Test
    public void theLastCardOpenedShowsItsShareButtonAboveTheBookingBar() {
        // Cards "3" to "6" are copies of card "1" with new ids and titles. They share its
        // category, giving the first category five cards, enough for the last one to reach the
        // bottom of a scrolled list.
        StubBackend.serve(data -> {
            JSONObject cards = data.getJSONObject("point_cards");
            for (int id = 3; id <= 6; id++) {
                // Copying through toString and parsing gives a separate object, so setting id and
                // title does not change card "1".
                cards.put("" + id, new JSONObject(cards.getJSONObject("1").toString()).put("id", "" + id).put("title", "Card " + id));
            }
        });
        Activity menu = menu("point_cards").get();
        tap(list(menu, 2).getChildAt(0));
        Activity cards = follow(menu).get();
        final RecyclerView list = find(cards.getWindow().getDecorView(), RecyclerView.class);
        StubBackend.await(() -> list.getAdapter().getItemCount() == 5);
        // Scroll, idle so the row at position 4 is bound, expand it, then scroll as far down as
        // possible and idle again.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.findViewHolderForAdapterPosition(4).itemView);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();

        // getLocationInWindow fills {x, y}. The share button's bottom, y plus height, must not
        // pass the top of the booking bar's parent.
        int[] share = new int[2], bar = new int[2];
        View button = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.view_point_card_list_item_share_button);
        button.getLocationInWindow(share);
        ((View) cards.findViewById(R.id.view_booking_shimmer).getParent()).getLocationInWindow(bar);
        assertTrue(share[1] + button.getHeight() <= bar[1]);
    }
}
