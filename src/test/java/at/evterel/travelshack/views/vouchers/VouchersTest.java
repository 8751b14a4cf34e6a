/*
 * Drives the vouchers screens under Robolectric against StubBackend, using the AppScreens helpers
 * to tap rows and buttons and to feed in scan results. The data holds two categories: Restaurant,
 * with Free dessert and Birthday cake, and Bar, with Two drinks for one. Each test reads the
 * outcome only from what the screens show, such as row titles, dialogs, toasts, the loading state
 * and the intents they start. Vouchers are redeemed through the server, either by the scan flow or
 * directly through DataManager. Tests that must see a redemption's effect wait with
 * StubBackend.await before reading the screen.
 */
package at.evterel.travelshack.views.vouchers;

import static at.evterel.travelshack.AppScreens.dialog;
import static at.evterel.travelshack.AppScreens.find;
import static at.evterel.travelshack.AppScreens.follow;
import static at.evterel.travelshack.AppScreens.list;
import static at.evterel.travelshack.AppScreens.loading;
import static at.evterel.travelshack.AppScreens.menu;
import static at.evterel.travelshack.AppScreens.pull;
import static at.evterel.travelshack.AppScreens.rows;
import static at.evterel.travelshack.AppScreens.scan;
import static at.evterel.travelshack.AppScreens.shows;
import static at.evterel.travelshack.AppScreens.tap;
import static at.evterel.travelshack.AppScreens.toast;
import static at.evterel.travelshack.AppScreens.texts;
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
import org.robolectric.shadows.ShadowToast;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.events.TagEventPayload;
import at.evterel.travelshack.utils.api.DataManager;
import de.greenrobot.event.EventBus;
import server.StubServer;

/** Vouchers from the menu entry "vouchers": categories, lists, details, redeeming by QR code. */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest {

    /** Keeps the result of a redeem request. */
    public static class Redeemed {
        /**
         * Volatile so that a tag written by onEvent, on whatever thread posts the event, is seen
         * by the condition that StubBackend.await polls.
         */
        volatile String tag;

        /**
         * Once this object is registered, EventBus finds this method by the name onEvent and by
         * its parameter type, and calls it for each TagEventPayload posted.
         */
        public void onEvent(TagEventPayload payload) {
            tag = payload.tag;
        }
    }

    /**
     * Runs before every test, so each test starts StubBackend and has AppScreens.CAMERA granted to
     * the Robolectric application before any screen is built.
     */
    @Before
    public void setUp() {
        StubBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppScreens.CAMERA);
    }

    @Test
    public void theMenuListsTheCategoriesAndPullingReloadsThem() {
        FragmentActivity menu = menu("vouchers").get();
        RecyclerView list = list(menu, 2);
        // Each category row shows its name and voucher count. Restaurant is row 0 and Bar is row
        // 1, which later tests rely on when they tap getChildAt(0) or getChildAt(1).
        assertEquals(Arrays.asList("Restaurant (2)", "Bar (1)"), rows(list, R.id.category_list_item_title));
        assertFalse(loading(menu));

        // the only voucher of "Bar" is used meanwhile: after pulling, "Bar" has none and goes
        Redeemed redeemed = new Redeemed();
        EventBus.getDefault().register(redeemed);
        // Redeems Bar's voucher through DataManager rather than through the screen, so the open
        // menu still shows Bar (1) until it reloads.
        DataManager.getInstance().redeemVoucher("2", "VOUCHER-2", "normal");
        // Pulling before the redeem answer arrives could reload data in which Bar still has its
        // voucher.
        StubBackend.await(() -> "0".equals(redeemed.tag));
        SwipeRefreshLayout refresh = find(menu.getWindow().getDecorView(), SwipeRefreshLayout.class);
        pull(refresh);
        // The expected row count drops from 2 to 1 because a category left with no vouchers is not
        // listed.
        list = list(menu, 1);
        assertEquals(Collections.singletonList("Restaurant (2)"), rows(list, R.id.category_list_item_title));
        // Both the pull's spinner and the screen's own loading state must be off once the reload
        // ends.
        assertFalse(refresh.isRefreshing());
        assertFalse(loading(menu));
    }

    @Test
    public void withOneCategoryTheMenuListsTheVouchersAndRedeemsThere() {
        // Removes the category with key "2", the one holding Two drinks for one, so only one
        // category is left while the vouchers stay unchanged.
        StubBackend.serve(data -> data.getJSONObject("card_voucher_categories").remove("2"));
        ActivityController<? extends Activity> menu = menu("vouchers");
        RecyclerView list = list(menu.get(), 3);
        // With a single category the menu shows voucher rows instead of category rows: all three
        // vouchers, including the one whose category was removed.
        assertEquals(Arrays.asList("Free dessert", "Two drinks for one", "Birthday cake"), rows(list, R.id.view_vouchers_list_item_title));

        Redeemed redeemed = new Redeemed();
        EventBus.getDefault().register(redeemed);
        // Row 0 is Free dessert, so scanning VOUCHER-1 for it redeems it and the list goes from
        // three rows to two.
        tap(list.getChildAt(0).findViewById(R.id.view_vouchers_list_item_scan));
        scan(menu, "VOUCHER-1");
        StubBackend.await(() -> "0".equals(redeemed.tag));
        // The list reloads after the redemption, so the loading state must also be over before the
        // rows are read.
        StubBackend.await(() -> !loading((FragmentActivity) menu.get()));
        list = list(menu.get(), 2);
        assertEquals(Arrays.asList("Two drinks for one", "Birthday cake"), rows(list, R.id.view_vouchers_list_item_title));
    }

    @Test
    public void noVouchersShowTheEmptyTextAndAnErrorClosesTheLoading() {
        // Keeps the server handle returned by serve so the test can stop it later. The empty
        // vouchers object leaves the screen nothing to list.
        StubServer other = StubBackend.serve(data -> data.put("vouchers", new JSONObject()));
        ActivityController<? extends Activity> menu = menu("vouchers");
        final Activity screen = menu.get();
        shows(screen, "No vouchers available.");
        assertFalse(loading((FragmentActivity) screen));

        // the server is gone when the user comes back to the screen
        other.stop();
        // Clears earlier toasts, so the wait below only ends on a toast from the reload that
        // follows.
        ShadowToast.reset();
        // Pausing and resuming makes the screen load again, now against the stopped server. That
        // load must fail with a timeout toast and still end the loading state.
        menu.pause().resume();
        StubBackend.await(() -> toast() != null);
        assertEquals("The connection timed out", toast());
        assertFalse(loading((FragmentActivity) screen));
    }

    @Test
    public void aLoadThatAPauseCutShortLeavesNoLoadingAfterTheNext() {
        // Pausing right after setup cuts the first load short. The load that resume starts must
        // still leave the loading indicator off.
        ActivityController<? extends Activity> menu = menu("vouchers");
        menu.pause().resume();
        final FragmentActivity screen = (FragmentActivity) menu.get();
        list(screen, 2);
        StubBackend.await(() -> !loading(screen));
    }

    @Test
    public void aCategoryRowOpensItsVouchers() {
        Activity menu = menu("vouchers").get();
        // Row 1 is Bar, whose screen must list its single voucher and show the category name.
        tap(list(menu, 2).getChildAt(1));
        Activity vouchers = follow(menu).get();
        RecyclerView list = list(vouchers, 1);
        assertEquals(Collections.singletonList("Two drinks for one"), rows(list, R.id.view_vouchers_list_item_title));
        assertTrue(texts(vouchers.getWindow().getDecorView()).contains("Bar"));
    }

    @Test
    public void aTappedRowOpensItsDetailsOneAtATimeAndSharesTheVoucher() {
        Activity menu = menu("vouchers").get();
        tap(list(menu, 2).getChildAt(0));
        Activity vouchers = follow(menu).get();
        RecyclerView list = list(vouchers, 2);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        tap(first);
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_vouchers_list_item_expanding_layout).getVisibility());
        // Opening the second row's details must close the first, so only one row is expanded at a
        // time.
        tap(second);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.view_vouchers_list_item_expanding_layout).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.view_vouchers_list_item_expanding_layout).getVisibility());

        // The share button of row 1, Birthday cake, starts a chooser. The ACTION_SEND intent it
        // wraps sits in Intent.EXTRA_INTENT, where Intent.createChooser stores it.
        tap(list.getChildAt(1).findViewById(R.id.view_vouchers_list_item_share_button));
        Intent chooser = shadowOf(vouchers).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Voucher: Birthday cake", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void detailsOpenedAfterOthersWereClosedShowInFull() {
        Activity menu = menu("vouchers").get();
        tap(list(menu, 2).getChildAt(0));
        Activity vouchers = follow(menu).get();
        list(vouchers, 2);
        // Opens and then closes Free dessert before opening Birthday cake, the order the test name
        // refers to.
        tap(AppScreens.row(vouchers, "Free dessert"));
        tap(AppScreens.row(vouchers, "Free dessert"));
        tap(AppScreens.row(vouchers, "Birthday cake"));
        // Lets the main looper run the tasks due within one second before the description is
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView description = AppScreens.row(vouchers, "Birthday cake").findViewById(R.id.view_vouchers_list_item_description);
        // Details shown in full means the description has at least one line of height rather than
        // a height cut short.
        assertTrue(description.getHeight() >= description.getLineHeight());
    }

    @Test
    public void aScannedCodeRedeemsTheVoucher() {
        Activity menu = menu("vouchers").get();
        tap(list(menu, 2).getChildAt(0));
        ActivityController<Activity> screen = follow(menu);
        // In Restaurant, row 0 is Free dessert, so VOUCHER-1 redeems it and only Birthday cake is
        // left.
        tap(list(screen.get(), 2).getChildAt(0).findViewById(R.id.view_vouchers_list_item_scan));
        scan(screen, "VOUCHER-1");
        RecyclerView list = list(screen.get(), 1);
        assertEquals(Collections.singletonList("Birthday cake"), rows(list, R.id.view_vouchers_list_item_title));
        assertFalse(loading((FragmentActivity) screen.get()));
    }

    @Test
    public void wrongUsedAndCancelledScansAreToldAndChangeNothing() {
        Activity menu = menu("vouchers").get();
        tap(list(menu, 2).getChildAt(0));
        // Two screens of the same category are opened. The first is stopped after its list has
        // loaded and keeps that list, while the second redeems Free dessert with VOUCHER-1.
        ActivityController<Activity> first = follow(menu);
        list(first.get(), 2);
        first.pause().stop();
        tap(list(menu, 2).getChildAt(0));
        ActivityController<Activity> second = follow(menu);
        tap(list(second.get(), 2).getChildAt(0).findViewById(R.id.view_vouchers_list_item_scan));
        scan(second, "VOUCHER-1");
        list(second.get(), 1);
        second.pause().stop();

        // the first screen still lists the voucher the second one used
        first.restart().resume();
        final FragmentActivity screen = (FragmentActivity) first.get();
        tap(list(screen, 2).getChildAt(0).findViewById(R.id.view_vouchers_list_item_scan));
        // VOUCHER-1 on Free dessert a second time gives the error dialog looked up under
        // handleRedemptionResultDialog and leaves no loading state.
        scan(first, "VOUCHER-1");
        assertEquals(Arrays.asList("Error", "This QR code is not valid for this voucher, or the voucher has already been redeemed.", "OK"),
                texts(dialog(screen, "handleRedemptionResultDialog")));
        assertFalse(loading(screen));

        // Row 1 is Birthday cake, for which VOUCHER-1 is the wrong code, so the same message
        // appears.
        tap(list(screen, 2).getChildAt(1).findViewById(R.id.view_vouchers_list_item_scan));
        scan(first, "VOUCHER-1");
        // Waits for the request to end before the dialog is read.
        StubBackend.await(() -> !loading(screen));
        assertTrue(texts(dialog(screen, "handleRedemptionResultDialog")).contains(
                "This QR code is not valid for this voucher, or the voucher has already been redeemed."));

        tap(list(screen, 2).getChildAt(1).findViewById(R.id.view_vouchers_list_item_scan));
        // A null scan result stands for a cancelled scan. It gives a toast, and both rows stay
        // because none of the three scans removed one.
        scan(first, null);
        assertEquals("Scan cancelled.", toast());
        assertEquals(Arrays.asList("Free dessert", "Birthday cake"), rows(list(screen, 2), R.id.view_vouchers_list_item_title));
    }

    @Test
    public void theMapsShowTheVouchersOfTheListAndOfAll() {
        ActivityController<? extends Activity> menu = menu("vouchers");
        // Bar's map must list only Two drinks for one, while the menu's map lists all three
        // vouchers.
        tap(list(menu.get(), 2).getChildAt(1));
        Activity vouchers = follow(menu.get()).get();
        list(vouchers, 1);
        tap(AppScreens.mapButton(vouchers));
        Activity map = follow(vouchers).get();
        List<String> texts = shows(map, "\u25CF Two drinks for one");
        assertTrue(texts.contains("Bar"));
        assertFalse(texts.contains("\u25CF Free dessert"));

        tap(AppScreens.mapButton(menu.get()));
        map = follow(menu.get()).get();
        texts = shows(map, "\u25CF Free dessert");
        assertTrue(texts.containsAll(Arrays.asList("\u25CF Two drinks for one", "\u25CF Birthday cake")));
    }

    @Test
    public void theRouteLeadsFromTheUserToOneVoucher() {
        // Places the user at 48.2000, 16.3600 before the screens are built, since the route starts
        // from the user.
        AppScreens.locate(48.2000, 16.3600);
        Activity menu = menu("vouchers").get();
        tap(list(menu, 2).getChildAt(0));
        Activity vouchers = follow(menu).get();
        RecyclerView list = list(vouchers, 2);
        // The row is opened first, and then its route button is tapped.
        tap(list.getChildAt(0));
        tap(list.getChildAt(0).findViewById(R.id.view_vouchers_list_item_route_button));
        // The map's status line, built by GoogleMap.updateStatus, must read target 48.20820,
        // 16.37380 at zoom 16 with 4 points over all polylines. The camera is on the voucher, not
        // on the user at 48.2000, 16.3600.
        Activity map = follow(vouchers).get();
        // one marker with its window open, close up, and the walking route from the server's answer
        List<String> texts = shows(map, "Map \u00B7 48.20820, 16.37380 \u00B7 zoom 16 \u00B7 route of 4 points");
        // Items 3 to 5 of the shown texts are the marker row, then the open info window's title
        // and address.
        assertEquals(Arrays.asList("\u25CF Free dessert", "Free dessert", "Quay Road 12, 1010, Sample City"), texts.subList(3, 6));
    }

    @Test
    public void theVouchersOfACategoryIdAreListedAndRedeemed() {
        // Starts the category screen directly with the categoryID extra "2", without opening the
        // menu first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VouchersWithCategoryIDActivity.class).putExtra("categoryID", "2");
        ActivityController<VouchersWithCategoryIDActivity> screen = Robolectric.buildActivity(VouchersWithCategoryIDActivity.class, intent).setup();
        RecyclerView list = list(screen.get(), 1);
        assertEquals(Collections.singletonList("Two drinks for one"), rows(list, R.id.view_vouchers_list_item_title));

        tap(list.getChildAt(0).findViewById(R.id.view_vouchers_list_item_scan));
        scan(screen, "VOUCHER-2");
        // Redeeming the only voucher with VOUCHER-2 leaves the screen showing the empty text.
        shows(screen.get(), "No vouchers available.");
        assertFalse(loading(screen.get()));
    }

    @Test
    public void theMapOfACategoryIdIsNotTitledWithAnotherCategory() {
        // Loads the menu first so both categories are already known in the app when the categoryID
        // screen opens. Its map must still not be titled Restaurant.
        list(menu("vouchers").get(), 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VouchersWithCategoryIDActivity.class).putExtra("categoryID", "2");
        Activity screen = Robolectric.buildActivity(VouchersWithCategoryIDActivity.class, intent).setup().get();
        list(screen, 1);
        tap(AppScreens.mapButton(screen));
        assertFalse(shows(follow(screen).get(), "\u25CF Two drinks for one").contains("Restaurant"));
    }

    @Test
    public void theMapOfACategoryIdShowsItsVouchersOnAFreshStart() {
        // Without the menu loaded first, the map must still list category "2"'s voucher and no
        // other.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VouchersWithCategoryIDActivity.class).putExtra("categoryID", "2");
        Activity screen = Robolectric.buildActivity(VouchersWithCategoryIDActivity.class, intent).setup().get();
        list(screen, 1);
        tap(AppScreens.mapButton(screen));
        List<String> texts = shows(follow(screen).get(), "\u25CF Two drinks for one");
        assertFalse(texts.contains("\u25CF Free dessert"));
    }
}
