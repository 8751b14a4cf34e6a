package at.evterel.travelshack.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import at.evterel.travelshack.MainActivity;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.model2.Notice;
import at.evterel.travelshack.utils.api.DataManager;
import server.StubServer;

/**
 * Test helper for vouchers and point cards: a fresh device (the server keeps stamps and redeemed
 * vouchers per device), the app's start up to a menu entry, the scanner stand-in and screen texts.
 */
public final class LoyaltyScreens {

    private static final AtomicInteger devices = new AtomicInteger();

    private LoyaltyScreens() {
    }

    /** The stub server for a new device that granted the menu's permissions; routes at the server. */
    public static StubServer start() {
        StubServer server = StubBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "loyalty-device-" + devices.incrementAndGet());
        System.setProperty("app.directions", server.directionsUrl());
        // the tap throttle's last time is static: a new process starts without one
        try {
            Field last = at.evterel.atlibrary.utils.DeviceUtils.class.getDeclaredField("lastCallTime");
            last.setAccessible(true);
            last.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return server;
    }

    /** Changes the server's data. */
    public interface DataEdit {
        void apply(JSONObject data) throws Exception;
    }

    /**
     * A second server over the test data as edited, which the app then uses; stop it after the test.
     */
    public static StubServer serve(DataEdit edit) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8));
        edit.apply(data);
        File dir = Files.createTempDirectory("loyalty").toFile();
        dir.deleteOnExit();
        File file = new File(dir, "data.json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.dir", dir.getPath());
        try {
            StubServer server = StubServer.start(0);
            System.setProperty("app.AU", server.baseUrl());
            System.setProperty("app.directions", server.directionsUrl());
            return server;
        } finally {
            System.clearProperty("stub.dir");
        }
    }

    /** Starts the app, follows it to its menu screen and taps the menu entry with this key. */
    public static ActivityController<? extends Activity> openMenu(String key) {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.await(main::isFinishing);
        ActivityController<? extends Activity> menu = follow(main);
        ListView list = find(menu.get().getWindow().getDecorView(), ListView.class);
        List<Notice> entries = DataManager.getInstance().getCategories().getMenu();
        for (int i = 0; i < entries.size(); i++) {
            if (key.equals(entries.get(i).title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return menu;
            }
        }
        throw new AssertionError("no menu entry " + key);
    }

    /** Starts the activity the given one started last, as the system would, and stops the first. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Answers the scan the host started with the typed code (null: Back), through the scanner
     * stand-in, and hands the result back to the host.
     */
    public static void scan(ActivityController<? extends Activity> controller, String code) {
        Activity host = controller.get();
        Intent request = shadowOf(host).getNextStartedActivity();
        controller.pause().stop();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("QR_CODE_MODE", request.getStringExtra("SCAN_MODE"));
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        if (code != null) {
            find(scanner.getWindow().getDecorView(), EditText.class).setText(code);
            find(scanner.getWindow().getDecorView(), Button.class).performClick();
        }
        // handed over once the host is back in front: Android does it just before onResume, where
        // the menu's screens listen again, and the local server could answer in between
        controller.restart().resume();
        shadowOf(host).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Taps the view as a user does, after the app's tap throttle has passed. */
    public static void tap(View view) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The map button of the screen's header bar: its last visible image button. */
    public static View mapButton(Activity activity) {
        List<View> buttons = new ArrayList<>();
        collectButtons(find(activity.getWindow().getDecorView(), at.evterel.atlibrary.view.actionbar.ActionBarView.class), buttons);
        return buttons.get(buttons.size() - 1);
    }

    private static void collectButtons(View view, List<View> buttons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            buttons.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    /** Gives the device this location, as its last known one. */
    public static void locate(double latitude, double longitude) {
        android.location.LocationManager manager = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
    }

    /** Waits until the screen shows this text and returns all its texts. */
    public static List<String> shows(final Activity activity, final String text) {
        StubBackend.await(() -> texts(activity.getWindow().getDecorView()).contains(text));
        return texts(activity.getWindow().getDecorView());
    }

    /** Pulls the screen's list down, as the user does to refresh it. */
    public static SwipeRefreshLayout pull(Activity activity) throws Exception {
        SwipeRefreshLayout layout = find(activity.getWindow().getDecorView(), SwipeRefreshLayout.class);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        return layout;
    }

    /** Whether the app's loading dialog is up on this screen. */
    public static boolean loading(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if ("dialogLoading".equals(fragment.getTag()) && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /** The text of the latest toast, plain or with the app's icon. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            List<String> texts = texts(toast.getView());
            text = texts.get(texts.size() - 1);
        }
        return text;
    }

    /** The texts of the dialog shown under this tag, or null while none is. */
    public static List<String> dialog(FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null || !dialog.isAdded() || ((androidx.fragment.app.DialogFragment) dialog).getDialog() == null) {
            return null;
        }
        return texts(((androidx.fragment.app.DialogFragment) dialog).getDialog().getWindow().getDecorView());
    }

    /** The texts of the view with this id in each row of the list. */
    public static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The list of the screen once it shows this many rows laid out; read it before the looper runs again. */
    public static RecyclerView list(Activity activity, int rows) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows) {
                return list;
            }
            if (System.currentTimeMillis() > end) {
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

    /** The first view of this type in the tree, depth first, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views in the tree, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
