/*
 * Runs the app once against the stub server and reports what it shows. It launches MainActivity
 * and lets the main looper and network threads work until the activity finishes, any toast
 * appears, or 500 rounds pass. It then builds whichever activity MainActivity started, with the
 * same intent, and runs it for three seconds. Finally it prints any toast and every text
 * AppScreens finds under the decor view, and saves that view, drawn into a bitmap, as
 * target/start.png.
 */
package at.evterel.travelshack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The start command (README "Start"), not a test: mvn -o -q test -Dtest=StartApp. Starts the stub
 * server, launches MainActivity, follows the activity it starts, prints the texts on screen and
 * saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubBackend.start();
        System.out.println("Stub server at " + server.baseUrl());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getName());
        // Each round idles and sleeps for at least 20 ms, so the wait ends after roughly 500 × 20
        // ms = 10 s at most.
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            run(20);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // The started component's class is loaded by name and built with the started intent,
            // so it receives the extras MainActivity put there.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("Started " + type.getName());
            run(3000);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Texts on screen:");
        for (String text : AppScreens.texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size, and createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /** Lets the main looper and the network threads work for the given time. */
    private static void run(long millis) throws InterruptedException {
        // The do-while idles at least once even for a zero duration. Sleeping between idles gives
        // background threads time to post their results.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
