package at.evterel.travelshack;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.Callable;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import at.evterel.atlibrary.utils.AppPreferences;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;
import de.greenrobot.event.EventBus;
import server.StubServer;

/**
 * Test helper: one stub server for the whole run (the app keeps its settings once read), a fresh
 * process state on a new device per test, and waiting for results that arrive from other threads.
 */
public final class StubBackend {

    /**
     * Started once for the whole run and never stopped here, as the app keeps its settings once
     * read.
     */
    private static StubServer server;
    /**
     * The server started by serve() with edited data. The next start() stops it and clears it.
     */
    private static StubServer served;
    private static int devices;

    private StubBackend() {
    }

    /**
     * Starts the server on first use and points the settings at it; stops the server a previous test
     * served its own data from. Robolectric makes a new application per test but keeps static
     * singletons, so they are dropped here as a new process would have them, and the application's
     * start is run again. The device is a new one each time, as the server keeps stamps and
     * redeemed vouchers per device. Call from @Before.
     */
    public static synchronized StubServer start() {
        if (server == null) {
            // Port 0 lets the system pick a free port. baseUrl() and directionsUrl() then carry
            // that port.
            server = StubServer.start(0);
        }
        // Stopped before the shared server is used again, so a test never reaches the previous
        // test's edited data.
        if (served != null) {
            served.stop();
            served = null;
        }
        use(server);
        // Set before app.onCreate() below, since the app reads its settings on start.
        System.setProperty("app.AS", "test-secret");
        System.setProperty("app.BN", "test-user");
        System.setProperty("app.KW", "test-password");
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Pre-increment, so the first test's device is "test-device-1", the next "test-device-2",
        // and no two tests share stamps or vouchers.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-" + ++devices);
        // as on a device, the public folders (Pictures) lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Singletons are cleared before onCreate(), so they are rebuilt against this test's
        // application and settings.
        clear(DataManager.class, "instance");
        clear(UserSession.class, "instance");
        clear(AppPreferences.class, "prefs");
        clear(EventBus.class, "defaultInstance");
        try {
            clear(Class.forName("at.evterel.travelshack.utils.api.RequestManager"), "instance");
        } catch (ClassNotFoundException e) {
            // A missing class is a setup error and fails the test at once.
            throw new IllegalStateException(e);
        }
        set(DeviceUtils.class, "lastCallTime", 0L);
        set(FileProvider.class, "sCache", new HashMap<>());
        // Runs last, after every property and static field is reset.
        app.onCreate();
        return server;
    }

    /** Changes the server's data. */
    public interface DataEdit {
        void apply(JSONObject data) throws Exception;
    }

    /** A second server over the test data as edited, which the app then uses, until the next start(). */
    public static synchronized StubServer serve(DataEdit edit) {
        try {
            // The path is relative to the working directory, the same one the tests use for
            // stubs/server.
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
            edit.apply(data);
            Path dir = Files.createTempDirectory("stub");
            // deleteOnExit deletes in reverse order of registration, so the file and the link go
            // before the directory, which must be empty by then.
            dir.toFile().deleteOnExit();
            Files.write(dir.resolve("data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
            dir.resolve("data.json").toFile().deleteOnExit();
            // A link rather than a copy; deleting the link leaves the shared files in place.
            Files.createSymbolicLink(dir.resolve("files"), Paths.get("stubs/server/files").toAbsolutePath());
            dir.resolve("files").toFile().deleteOnExit();
            // Read by StubServer.start(). It is cleared in finally, so only this start sees the
            // edited data, even when something fails.
            System.setProperty("stub.dir", dir.toString());
            served = StubServer.start(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            System.clearProperty("stub.dir");
        }
        // Only reached when the server started, so a failed serve() leaves the app on the shared
        // server.
        use(served);
        return served;
    }

    private static void use(StubServer server) {
        // The app's base and directions URLs both point at the given server.
        System.setProperty("app.AU", server.baseUrl());
        System.setProperty("app.directions", server.directionsUrl());
    }

    /**
     * Runs the main looper until done returns true; a condition that throws (a list still being
     * refilled) counts as not yet. Fails after 30 s, which a loaded machine may need.
     */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Reset each round: a timeout carries the latest exception, or none when the condition
            // just returned false.
            Exception last = null;
            try {
                if (done.call()) break;
            } catch (Exception e) {
                last = e;
            }
            // Checked after the condition, so the condition always runs at least once, even on a
            // slow start.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out", last);
            }
            // Runs main-thread tasks posted from worker threads, so their results reach listeners
            // and views.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle, so tasks posted along with the result run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(Class<?> type, String name) {
        set(type, name, null);
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A null target, so only static fields can be set.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
