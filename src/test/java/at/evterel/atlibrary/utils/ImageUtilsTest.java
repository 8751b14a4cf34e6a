/*
 * Serves an 8x8 red PNG from a local JDK HttpServer and asks ImageUtils.loadBitmap for it and for
 * a missing path, collecting each callback's bitmap under its tag. The loop idles the main looper
 * while it waits, so callbacks posted to the main thread can run. It stops once both tags are in
 * or 10 seconds have passed.
 */
package at.evterel.atlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** The menu background: a bitmap loaded by Glide from the server, null when the image is missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUtilsTest {

    @Test
    public void loadsTheBitmapOrReportsNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /bg.png gets a body; any other path gets an empty one and a 404.
            byte[] body = exchange.getRequestURI().getPath().equals("/bg.png") ? png.toByteArray() : new byte[0];
            // A length of -1 tells the server that no body follows.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            final Map<String, Bitmap> loaded = new HashMap<>();
            ImageUtils.loadBitmap(context, base + "/bg.png", 8, 8, "menu bg", true, (tag, bitmap) -> loaded.put(tag, bitmap));
            ImageUtils.loadBitmap(context, base + "/none.png", 8, 8, "none", false, (tag, bitmap) -> loaded.put(tag, bitmap));
            for (long end = System.currentTimeMillis() + 10000; loaded.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Reading the centre pixel checks the decoded image, not only that some bitmap came
            // back.
            assertEquals(Color.RED, loaded.get("menu bg").getPixel(4, 4));
            // containsKey shows the callback for the missing image did run, which a null lookup
            // alone can't tell.
            assertTrue(loaded.containsKey("none"));
            assertNull(loaded.get("none"));
        } finally {
            // Stops at once whether or not the checks passed.
            server.stop(0);
        }
    }
}
