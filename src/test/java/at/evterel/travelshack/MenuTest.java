/*
 * Drives the main menu screens under Robolectric against the stub backend. Each test launches a
 * menu activity through AppScreens, then taps items, presses buttons or feeds permission results.
 * It then checks which fragment lands in the fragment container, the header subtitle, whether the
 * menu is open, and which intents were started. MENU and ICONS are parallel tables indexed by menu
 * position, and the positions used in the tests (1 directions, 5 point cards, 6 vouchers, 10 team)
 * index into them. select taps a list row and waits until AppScreens no longer reports loading,
 * and pin reads the header's last child.
 */
package at.evterel.travelshack;

import static at.evterel.travelshack.AppScreens.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.atlibrary.view.residemenu.ResideMenu;
import at.evterel.travelshack.views.beverages.BeveragesFragment;
import at.evterel.travelshack.views.birthday.BirthdayCardFragment;
import at.evterel.travelshack.views.booking.BookingActivity;
import at.evterel.travelshack.views.contact.ContactFormFragment;
import at.evterel.travelshack.views.gallery.GalleryFragment;
import at.evterel.travelshack.views.info.InfoFragment;
import at.evterel.travelshack.views.location.LocationMapFragment;
import at.evterel.travelshack.views.meals.MealsPage;
import at.evterel.travelshack.views.news.NewsListFragment;
import at.evterel.travelshack.views.pointscard.PointCardsBaseView;
import at.evterel.travelshack.views.pointscard.PointCardsMapActivity;
import at.evterel.travelshack.views.team.BestEmployeeActivity;
import at.evterel.travelshack.views.team.TeamFragment;
import at.evterel.travelshack.views.vouchers.VouchersHostFragment;
import at.evterel.travelshack.views.vouchers.VouchersMapActivity;

/** The start and both menu styles: MainActivity opens the menu the server names, the menu opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** The server's menu ids in order, with the label, screen and header title each gets. */
    private static final Object[][] MENU = {
            {"news", "News", NewsListFragment.class, "News"},
            {"location", "Directions", LocationMapFragment.class, "Directions"},
            {"galleries", "Photos", GalleryFragment.class, "Photos"},
            {"contact_form", "Contact", ContactFormFragment.class, "Contact"},
            {"info", "Info", InfoFragment.class, "Info"},
            {"point_cards", "Point cards (2)", PointCardsBaseView.class, "Point cards"},
            {"vouchers", "Vouchers (3)", VouchersHostFragment.class, "Vouchers"},
            {"meals", "Meals", MealsPage.class, "Meals"},
            {"beverages", "Drinks", BeveragesFragment.class, "Drinks"},
            {"birthday_calendar", "Birthday", BirthdayCardFragment.class, "Birthday"},
            {"employee_voting", "Team", TeamFragment.class, "Team"},
    };

    /**
     * Runs before every test, so each test starts against the shared server with cleared
     * singletons, a new device id and a freshly run application start.
     */
    @Before
    public void setUp() {
        StubBackend.start();
    }

    @Test
    public void gridMenuShowsTheServersItemsAndOpensEachScreenWithItsTitle() {
        // Granting the camera first lets the vouchers entry open its screen directly instead of
        // stopping at the permission request checked in the gate test.
        shadowOf(app()).grantPermissions(CAMERA);
        BaseMenuActivity menu = AppScreens.start(MainGridMenuActivity.class).get();
        // The grid activity starts with the menu already open, before any item is chosen.
        assertTrue(menu.menuController.isMenuOpen());

        ListView list = (ListView) menu.findViewById(R.id.view_main_menu_gird_list);
        ListAdapter adapter = list.getAdapter();
        // There must be one row per server menu id, so the count must equal MENU's length of 11.
        assertEquals(MENU.length, adapter.getCount());
        for (int i = 0; i < MENU.length; i++) {
            View item = adapter.getView(i, null, list);
            // The parity of the position picks which set of side-specific views to read: even
            // positions use the left views and odd positions the right ones, e.g. 0 left, 1 right,
            // 2 left.
            String side = i % 2 == 0 ? "left" : "right";
            // The view id is looked up by name at runtime, e.g.
            // view_main_menu_gird_list_item_right_text for i = 1.
            TextView label = (TextView) item.findViewById(id("view_main_menu_gird_list_item_" + side + "_text"));
            assertEquals(MENU[i][1], label.getText().toString());
            ImageView icon = (ImageView) item.findViewById(id("view_main_menu_gird_list_item_" + side + "_img"));
            // The expected icon is decoded from the mipmap img_menu_ plus ICONS[i]. sameAs
            // compares pixels, so the drawable must be a BitmapDrawable of exactly that image.
            Bitmap expected = BitmapFactory.decodeResource(menu.getResources(), mipmap("img_menu_" + ICONS[i]));
            assertTrue(MENU[i][0] + " icon", ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(expected));
        }

        // Second pass: selecting each item in turn must put MENU's fragment class in the
        // container, set the header subtitle and close the menu. The map pin must show only for
        // point cards, vouchers and team.
        for (int i = 0; i < MENU.length; i++) {
            select(menu, i);
            Fragment shown = menu.getSupportFragmentManager().findFragmentById(R.id.view_main_fragment_container);
            assertEquals(MENU[i][2], shown.getClass());
            assertEquals(MENU[i][3], menu.headerView.getSubTitleTextView().getText().toString());
            assertFalse(menu.menuController.isMenuOpen());
            boolean pin = Arrays.asList("point_cards", "vouchers", "employee_voting").contains(MENU[i][0]);
            assertEquals(MENU[i][0] + " pin", pin, pin(menu).getVisibility() == View.VISIBLE);
            // The menu is reopened after each check so the next tap lands on a visible list.
            menu.menuController.openMenu();
        }
    }

    @Test
    public void otherMenuStyleOpensTheResideMenuWithTheFirstScreenAndBlurredBackground() {
        // Serving data whose menu_style is "list" from a second server gives the reside-menu
        // setup. The edit lasts until the next StubBackend.start.
        StubBackend.serve(data -> data.getJSONObject("menu").put("menu_style", "list"));

        final BaseMenuActivity menu = AppScreens.start(MainResideMenuActivity.class).get();
        // The ResideMenu is taken as the first child of the content frame, and its background is
        // checked further down.
        final ResideMenu reside = (ResideMenu) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // A second of main-looper time lets posted and delayed work, such as the first screen
        // load, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.menuController.isMenuOpen());
        // Without any tap, the first server item, News, is already shown behind the open menu.
        assertEquals("News", menu.headerView.getSubTitleTextView().getText().toString());
        assertEquals(NewsListFragment.class, menu.getSupportFragmentManager().findFragmentById(R.id.view_main_fragment_container).getClass());
        ListView list = (ListView) menu.findViewById(R.id.view_main_menu_reside_list);
        assertEquals(MENU.length, list.getAdapter().getCount());
        // Row 6 is vouchers, and its label must carry the count exactly as in MENU.
        View item = list.getAdapter().getView(6, null, list);
        assertEquals("Vouchers (3)", ((TextView) item.findViewById(R.id.view_main_menu_reside_list_item_text)).getText().toString());
        // The blurred background is produced asynchronously, so await polls for up to 30 s until
        // the ResideMenu's background has become a BitmapDrawable.
        StubBackend.await(() -> reside.getBackground() instanceof BitmapDrawable);

        // Position 10 is the team entry.
        select(menu, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Team", menu.headerView.getSubTitleTextView().getText().toString());
        assertFalse(menu.menuController.isMenuOpen());
        // The header's menu button reopens the reside menu once a second of looper time has
        // passed.
        menu.menuController.menuButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.menuController.isMenuOpen());
    }

    @Test
    public void permissionGateOpensTheScreenWhenGrantedAndExplainsWhenDenied() {
        BaseMenuActivity menu = AppScreens.start(MainGridMenuActivity.class).get();

        // Without the camera granted, selecting vouchers (position 6) only requests CAMERA and
        // leaves the container empty.
        select(menu, 6);
        assertNull(menu.getSupportFragmentManager().findFragmentById(R.id.view_main_fragment_container));
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));
        // A denial is fed in with request code 6578, the code this test pairs with the camera
        // request. The activity must answer with the alert tagged infoDialog and keep the menu
        // open.
        menu.onRequestPermissionsResult(6578, CAMERA, results(CAMERA.length, PackageManager.PERMISSION_DENIED));
        idle();
        AlertDialogFragment dialog = (AlertDialogFragment) menu.getSupportFragmentManager().findFragmentByTag("infoDialog");
        assertEquals("Camera not allowed", dialog.getArguments().getString("title"));
        assertTrue(menu.menuController.isMenuOpen());

        // Directions (position 1) asks for both location permissions, coarse listed before fine.
        select(menu, 1);
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(Arrays.asList(location), Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));
        // The grant is recorded on the application as well as passed in the result, so any later
        // check of the granted state agrees with the result.
        shadowOf(app()).grantPermissions(location);
        menu.onRequestPermissionsResult(6576, location, results(2, PackageManager.PERMISSION_GRANTED));
        idle();
        assertEquals(LocationMapFragment.class, menu.getSupportFragmentManager().findFragmentById(R.id.view_main_fragment_container).getClass());
        assertEquals("Directions", menu.headerView.getSubTitleTextView().getText().toString());
    }

    @Test
    public void settingsButtonOfTheInfoDialogOpensTheAppSettings() {
        BaseMenuActivity menu = AppScreens.start(MainGridMenuActivity.class).get();
        // A location denial fed in directly, with no earlier request, is enough to raise the
        // dialog titled for location.
        menu.onRequestPermissionsResult(6576, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, results(1, PackageManager.PERMISSION_DENIED));
        idle();
        AlertDialogFragment dialog = (AlertDialogFragment) menu.getSupportFragmentManager().findFragmentByTag("infoDialog");
        assertEquals("Location not allowed", dialog.getArguments().getString("title"));
        // Pressing Settings must start the system's app-details screen with data package:<this
        // package>.
        AppScreens.press(dialog.getView(), "Settings");
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + menu.getPackageName(), settings.getDataString());
    }

    @Test
    public void menuButtonTogglesAndBackOpensTheMenuThenExitsOnASecondPressWithinTwoSeconds() {
        BaseMenuActivity menu = AppScreens.start(MainGridMenuActivity.class).get();
        // Choosing News closes the menu, so the toggle checks start from a closed menu.
        select(menu, 0);
        assertFalse(menu.menuController.isMenuOpen());
        menu.menuController.menuButton.performClick();
        assertTrue(menu.menuController.isMenuOpen());
        menu.menuController.menuButton.performClick();
        assertFalse(menu.menuController.isMenuOpen());

        // With the menu closed, the first back press only opens it and shows no toast.
        menu.onBackPressed();
        assertTrue(menu.menuController.isMenuOpen());
        assertNull(ShadowToast.getLatestToast());
        // With the menu open, the next back press shows the exit hint but does not finish the
        // activity.
        menu.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        // The third press within two seconds reaches System.exit(0). A SecurityManager whose
        // checkExit throws turns that call into a catchable exception. Its empty checkPermission
        // lets every other check pass, including restoring the old manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            menu.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even if the assertions fail, so later tests are not
            // blocked from exiting.
            System.setSecurityManager(before);
        }
        // The activity must already be finishing even though the exit itself was blocked.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void bookingBarOpensTheBookingScreen() {
        BaseMenuActivity menu = AppScreens.start(MainGridMenuActivity.class).get();
        // The booking bar must start BookingActivity for a result with request code 3689.
        menu.bookingButton.view.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult booking = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(BookingActivity.class.getName(), booking.intent.getComponent().getClassName());
        assertEquals(3689, booking.requestCode);
    }

    @Test
    public void mapPinOpensTheMapOfVouchersAndPointCardsAndTheHallOfFame() {
        // The camera is granted so that selecting vouchers shows its screen and pin instead of a
        // permission request.
        shadowOf(app()).grantPermissions(CAMERA);
        BaseMenuActivity menu = AppScreens.start(MainGridMenuActivity.class).get();
        // Each pair holds a menu position and the activity its pin opens: vouchers 6, point cards
        // 5 and team 10.
        Object[][] pins = {{6, VouchersMapActivity.class}, {5, PointCardsMapActivity.class}, {10, BestEmployeeActivity.class}};
        for (Object[] pin : pins) {
            int position = (Integer) pin[0];
            select(menu, position);
            pin(menu).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertNotNull(MENU[position][0] + " pin", next);
            assertEquals(((Class<?>) pin[1]).getName(), next.getComponent().getClassName());
            menu.menuController.openMenu();
        }
    }

    /** Icon names of the menu ids, in MENU's order. */
    private static final String[] ICONS = {"news", "anfahrt", "fotos", "kontakt", "info", "sammelpass", "gutschein",
            "speisen", "trinken", "geburtstag", "team"};

    /** Taps a menu item as a user does and waits until its screen has loaded. */
    private static void select(final BaseMenuActivity menu, int position) {
        // The list id follows the menu style: the grid activity uses the grid list, and any other
        // activity uses the reside list.
        ListView list = (ListView) menu.findViewById(menu instanceof MainGridMenuActivity ? R.id.view_main_menu_gird_list : R.id.view_main_menu_reside_list);
        AppScreens.tapItem(list, position);
        // Waits on the main looper until AppScreens stops reporting loading, so the chosen screen
        // has finished loading.
        StubBackend.await(() -> !AppScreens.loading(menu));
    }

    /** The map pin, the last view MapPinButton adds to the header. */
    private static View pin(BaseMenuActivity menu) {
        // The pin is read as the header's last child, so any view added to the header after it
        // would be picked instead.
        return menu.headerView.getChildAt(menu.headerView.getChildCount() - 1);
    }

    /**
     * Builds a grantResults array of count copies of one result; e.g. results(2,
     * PERMISSION_GRANTED) gives two PERMISSION_GRANTED entries.
     */
    private static int[] results(int count, int result) {
        int[] results = new int[count];
        Arrays.fill(results, result);
        return results;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Resolves a view id by resource name in the app's package, returning 0 when no such name
     * exists.
     */
    private static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /**
     * Resolves a mipmap by name, returning 0 when no such image exists.
     */
    private static int mipmap(String name) {
        return app().getResources().getIdentifier(name, "mipmap", app().getPackageName());
    }
}
