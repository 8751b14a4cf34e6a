/*
 * Starts MainActivity against StubBackend and checks three start-up paths. First, the server's
 * menu arrives as an ItemPayload event and MainGridMenuActivity is started next. Second, an empty
 * menu gives a grid with no rows. Third, with no network a toast appears and nothing is started.
 * MenuRecorder captures the payload from the default EventBus, and serverMenu reads the same stub
 * data file, so the expected ids follow that file.
 */
package at.evterel.travelshack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.evterel.travelshack.events.ItemPayload;
import at.evterel.travelshack.model2.MenuEntry;
import at.evterel.travelshack.utils.api.DataManager;
import de.greenrobot.event.EventBus;

/** The start: MainActivity loads the menu from the server and opens the menu screen it names. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Keeps the last menu event. */
    public static class MenuRecorder {
        /**
         * volatile so a write from whichever thread posts the event is visible to the test thread.
         */
        volatile ItemPayload payload;

        /**
         * The greenrobot EventBus of this package finds subscriber methods by the name onEvent.
         * Each call overwrites the previous payload.
         */
        public void onEvent(ItemPayload payload) {
            this.payload = payload;
        }
    }

    @Test
    public void receivesTheServersMenuAndOpensTheMenuScreen() throws Exception {
        StubBackend.start();
        MenuRecorder recorder = new MenuRecorder();
        // Registered before the activity is built, so the menu event cannot arrive unseen.
        EventBus.getDefault().register(recorder);

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until MainActivity finishes, which happens once it has moved on to the menu
        // screen.
        StubBackend.await(activity::isFinishing);

        // The payload's tag is checked as it stands.
        assertEquals("0", recorder.payload.tag);
        List<String> ids = new ArrayList<>();
        // Collects each entry's message in the event's order, to compare with the server's values
        // in key order.
        for (MenuEntry notice : recorder.payload.item.getMenu()) {
            ids.add(notice.message);
        }
        assertEquals(serverMenu(), ids);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainGridMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyMenuOpensTheMenuScreenWithoutEntries() {
        StubBackend.start();
        // Empties menu.menu in the served data before the app starts.
        StubBackend.serve(data -> data.getJSONObject("menu").put("menu", new JSONObject()));
        MainGridMenuActivity menu = AppScreens.menu();
        assertEquals(0, DataManager.getInstance().getMenu().getMenu().size());
        // Both the loaded data and the grid's adapter are empty.
        assertEquals(0, ((ListView) menu.findViewById(R.id.view_main_menu_gird_list)).getAdapter().getCount());
    }

    @Test
    public void withoutNetworkItSaysSoAndStays() {
        StubBackend.start();
        // Taken offline before the activity is built, so its first network check sees no active
        // network.
        AppScreens.offline();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The exact message text, read from either a plain toast or the icon layout.
        assertEquals("Please check your internet connection.", AppScreens.toast());
        assertFalse(activity.isFinishing());
        // No activity was started, so the app stays on the start screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The menu ids of the server's data, in the order of their keys. */
    private static List<String> serverMenu() throws Exception {
        // Read relative to the working directory and decoded as UTF-8.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), "UTF-8"));
        JSONObject menu = data.getJSONObject("menu").getJSONObject("menu");
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = menu.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // org.json gives no key order, so sorting makes it fixed. The sort is by string, so "10"
        // comes before "2".
        Collections.sort(keys);
        List<String> ids = new ArrayList<>();
        for (String key : keys) {
            ids.add(menu.getString(key));
        }
        return ids;
    }
}
