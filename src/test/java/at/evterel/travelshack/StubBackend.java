package at.evterel.travelshack;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import at.evterel.atlibrary.utils.AppPreferences;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;
import de.greenrobot.event.EventBus;
import server.StubServer;

/**
 * Test helper: one stub server for the whole run (the app keeps its settings once read), a fresh
 * process state per test, and waiting for results that arrive from other threads.
 */
public final class StubBackend {

    private static StubServer server;

    private StubBackend() {
    }

    /**
     * Starts the server on first use and points the settings at it. Robolectric makes a new
     * application per test but keeps static singletons, so they are dropped here as a new
     * process would have them, and the application's start is run again. Call from @Before.
     */
    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("app.AU", server.baseUrl());
        System.setProperty("app.AS", "test-secret");
        System.setProperty("app.BN", "test-user");
        System.setProperty("app.KW", "test-password");
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        clear(DataManager.class, "instance");
        clear(UserSession.class, "instance");
        clear(AppPreferences.class, "prefs");
        clear(EventBus.class, "defaultInstance");
        try {
            clear(Class.forName("at.evterel.travelshack.utils.api.RequestManager"), "instance");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        app.onCreate();
        return server;
    }

    /**
     * Runs the main looper until done returns true; fails after 10 s.
     */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
