package at.evterel.travelshack.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.travelshack.MainActivity;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import server.StubServer;

/**
 * Test helper for the news, gallery, info and location screens: the app from its start to the
 * menu (optionally against a server with other data), taps, pulls and the texts on screen.
 */
public final class ContentApp {

    private static StubServer other;

    private ContentApp() {
    }

    /** Starts the app against the stub server and returns the menu activity MainActivity opens. */
    public static MainGridMenuActivity start() {
        return start(new Object[0]);
    }

    /** As start(), against a second server whose data holds each value under the key before it. */
    public static MainGridMenuActivity start(Object... keysAndValues) {
        StubBackend.start();
        try {
            Field last = DeviceUtils.class.getDeclaredField("lastCallTime");
            last.setAccessible(true);
            last.setLong(null, 0);
            if (keysAndValues.length > 0) {
                Path dir = Files.createTempDirectory("stub");
                JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    data.put((String) keysAndValues[i], keysAndValues[i + 1]);
                }
                Files.write(dir.resolve("data.json"), data.toString().getBytes("UTF-8"));
                Files.createSymbolicLink(dir.resolve("files"), Paths.get("stubs/server/files").toAbsolutePath());
                System.setProperty("stub.dir", dir.toString());
                other = StubServer.start(0);
                System.clearProperty("stub.dir");
                System.setProperty("app.AU", other.baseUrl());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.await(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MainGridMenuActivity.class, next).setup().get();
    }

    /** Stops the second server, if a test started one. Call from @After. */
    public static void stop() {
        if (other != null) {
            other.stop();
            other = null;
        }
    }

    /** Selects a menu entry as the menu does on a tap, and returns the screen it shows. */
    public static Fragment open(MainGridMenuActivity menu, String id) {
        menu.onMenuSelected(id);
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.view_main_fragment_container);
    }

    /** Takes the device off the network. */
    public static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Pulls a refresh layout down, as the user does. */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view after the app's double-tap guard has passed. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity this one started, checked against the expected class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** The intent of the activity this one started, checked against the expected class. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The texts of every row of a list, each bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            collect(holder.itemView, texts);
        }
        return texts;
    }

    /** The view of a pager's current page. */
    public static View page(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Waits until root shows the text. */
    public static void awaitText(View root, String text) {
        StubBackend.await(() -> texts(root).contains(text));
    }

    /** The text of the latest toast, which ToastHelper shows as the last view of its layout. */
    public static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
        }
        return ((TextView) view).getText().toString();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
