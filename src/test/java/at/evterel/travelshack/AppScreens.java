package at.evterel.travelshack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.CaptureActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import at.evterel.atlibrary.view.actionbar.ActionBarView;
import at.evterel.travelshack.model2.MenuEntry;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.login.LoginRegisterActivity;

/**
 * Test helper: walks the app's screens as a user does (start, menu, the screens they open), types,
 * taps, pulls, scans and reads what is shown.
 */
public final class AppScreens {

    /** The permissions the menu asks for before the camera screens; the last two are the map's. */
    public static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Only static helpers; never instantiated.
     */
    private AppScreens() {
    }

    /** The start: MainActivity loads the menu and opens the menu screen, checked against its type. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // MainActivity finishes after starting the next screen. Waiting for that makes sure the
        // started intent exists before it is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.await(main::isFinishing);
        return build(type, started(main, type));
    }

    /** The start up to the grid menu screen. */
    public static MainGridMenuActivity menu() {
        return start(MainGridMenuActivity.class).get();
    }

    /** Start, grid menu, the entry with this menu id tapped; the menu screen with its controller. */
    public static ActivityController<MainGridMenuActivity> menu(String id) {
        ActivityController<MainGridMenuActivity> menu = start(MainGridMenuActivity.class);
        openMenu(menu.get(), id);
        return menu;
    }

    /** Taps the grid menu's entry with this menu id and returns the screen it shows. */
    public static Fragment openMenu(MainGridMenuActivity menu, String id) {
        // Entries are matched by title, and the entry's index is taken as the grid row's position.
        // The grid must list entries in the menu's order.
        List<MenuEntry> entries = DataManager.getInstance().getMenu().getMenu();
        for (int i = 0; i < entries.size(); i++) {
            if (id.equals(entries.get(i).title)) {
                tapItem((ListView) menu.findViewById(R.id.view_main_menu_gird_list), i);
                // The screen the tap put into the fragment container, or null if the tap shows
                // none there.
                return menu.getSupportFragmentManager().findFragmentById(R.id.view_main_fragment_container);
            }
        }
        throw new AssertionError("no menu entry " + id);
    }

    /** Logs in through the app's login screen. */
    public static void login(String email, String password) {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.activity_login_register_login_email, email);
        type(root, R.id.activity_login_register_login_pwd, password);
        tap(login.findViewById(R.id.activity_login_register_login_btn));
        // Waits until the session reports a login. It does not itself check for an error shown by
        // the login screen.
        StubBackend.await(() -> UserSession.getInstance().isLoggedIn());
    }

    /** The intent of the activity this one started last, checked against the expected class. */
    public static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the one
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity this one started last, as the system would, checked against the expected class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return build(expected, started(from, expected)).get();
    }

    /** Starts the activity this one started last, as the system would, with its controller. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) {
        // The class comes from the intent, so the caller's T is not checked against it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        try {
            return build((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup runs create, start and resume. Idling afterwards runs what those posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A tap, a second after the last one (the app ignores taps within 600 ms). */
    public static void tap(View view) {
        // Advancing the looper's clock by a second keeps this tap from falling within 600 ms of
        // the previous one. Only simulated time passes, not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the list's row at position. */
    public static void tapItem(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row view is made fresh by the adapter for the click, and its position also serves as
        // the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button with this text under root. */
    public static void press(View root, String text) {
        // Fails when no visible button shows exactly this text.
        Button button = find(root, Button.class, text);
        assertNotNull("no button " + text, button);
        tap(button);
    }

    /**
     * Only sets the text; no looper runs, and the view must be an EditText.
     */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Pulls a refresh layout down, as the user does. */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            // setRefreshing(true) does not call the refresh listener, so the private listener
            // field is read and called directly. If the field is renamed, this throws an
            // AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs whatever the refresh posted, such as the reload request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the scan the host started with the typed code (null: Back), through the scanner
     * stand-in, and hands the result back to the host.
     */
    public static void scan(ActivityController<? extends Activity> controller, String code) {
        Activity host = controller.get();
        // The scan request is taken off the queue first, then the host is paused and stopped as if
        // the scanner covered it.
        Intent request = shadowOf(host).getNextStartedActivity();
        controller.pause().stop();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("QR_CODE_MODE", request.getStringExtra("SCAN_MODE"));
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        // With null nothing is typed or pressed, so the scanner's result stays as Back leaves it.
        if (code != null) {
            // The first visible EditText and Button of the scanner screen.
            find(scanner.getWindow().getDecorView(), EditText.class).setText(code);
            find(scanner.getWindow().getDecorView(), Button.class).performClick();
        }
        // handed over once the host is back in front: Android does it just before onResume, where
        // the menu's screens listen again, and the local server could answer in between
        controller.restart().resume();
        shadowOf(host).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Takes the device off the network. */
    public static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is how the device appears offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Gives the device this location, as its last known one. */
    public static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A current time keeps the location from looking stale, and the provider is enabled so it
        // is returned at all.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The view of the dialog shown under this tag, once it is shown. */
    public static View dialog(FragmentActivity activity, String tag) {
        // Waits until a fragment is found under the tag. It may not yet be shown.
        StubBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Dialog fragments without their own view fall back to the window's decor view.
        return dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
    }

    /** True while the app's loading dialog is up in this activity. */
    public static boolean loading(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialogLoading");
        // A fragment still found under the tag but no longer added does not count as loading.
        return dialog != null && dialog.isAdded();
    }

    /** Waits until a loading dialog of this activity has been shown and closed again. */
    public static void awaitLoaded(Activity activity) {
        // Only the latest dialog of the whole app counts. It must belong to this activity and be
        // closed, so a later dialog of another activity keeps this waiting.
        StubBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getOwnerActivity() == activity && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The text of the latest toast, plain or with the app's icon (ToastHelper's view: icon, then text), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        // The icon toast carries its text in a view, not as plain toast text. The last text in its
        // tree is the message.
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            List<String> texts = texts(toast.getView());
            text = texts.get(texts.size() - 1);
        }
        return text;
    }

    /** Waits until root shows the text, then returns its text view. */
    public static TextView awaitText(View root, String text) {
        // Polls until a visible text view shows exactly this text.
        StubBackend.await(() -> find(root, TextView.class, text) != null);
        return find(root, TextView.class, text);
    }

    /** Waits until the screen shows this text and returns all its texts. */
    public static List<String> shows(Activity activity, String text) {
        awaitText(activity.getWindow().getDecorView(), text);
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until a list row of the activity shows this text and returns the row. */
    public static View row(Activity activity, String text) {
        View row = awaitText(activity.getWindow().getDecorView(), text);
        // Climbs from the text view to its ancestor that is a direct child of the RecyclerView,
        // which is the row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The list of the screen once it shows this many rows laid out; read it before the looper runs again. */
    public static RecyclerView list(Activity activity, int rows) {
        // Real time, unlike the looper's clock, limits the wait to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
            // Both the adapter's count and the laid-out child count must match, so every row is on
            // screen.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows) {
                return list;
            }
            if (System.currentTimeMillis() > end) {
                // The message tells apart a missing list, a missing adapter and a wrong count.
                throw new AssertionError("no list of " + rows + " rows: " + (list == null ? "none" : list.getAdapter() == null ? "no adapter"
                        : list.getAdapter().getItemCount() + " items, " + list.getChildCount() + " shown"));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the view with this id in each row of the list. */
    public static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows laid out as children are read. Rows off screen are left out; allRows includes
        // them.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The texts of every row of a list, each bound by the list's own adapter, shown or not. */
    @SuppressWarnings("unchecked")
    public static List<String> allRows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position. Holders are never attached,
            // so rows off screen are included too.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            collect(holder.itemView, texts);
        }
        return texts;
    }

    /** The view of a pager's current page. */
    public static View page(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the page's fragment create its view. The page must be a Fragment.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The map button of the screen's header bar: its last visible image button. */
    public static View mapButton(Activity activity) {
        List<View> buttons = new ArrayList<>();
        collectButtons(find(activity.getWindow().getDecorView(), ActionBarView.class), buttons);
        // The last one found, in layout order, is taken as the map button. There must be at least
        // one.
        return buttons.get(buttons.size() - 1);
    }

    private static void collectButtons(View view, List<View> buttons) {
        // Hidden subtrees are skipped entirely, along with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only image views with a click listener count as buttons.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            buttons.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    /** The visible image view under root that shows this drawable resource, or null. */
    public static ImageView image(View view, int resId) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The shadow records which resource the drawable was made from. An image view without a
        // drawable never matches.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == resId) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) view).getChildAt(i), resId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible view of this type under root, depth first, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, null);
    }

    /** The first visible view of this type under root, depth first, that shows this text, or null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // With a text given, a matching view is cast to TextView for the comparison, so type must
        // be a TextView type.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so positions in the list need not match the views.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
