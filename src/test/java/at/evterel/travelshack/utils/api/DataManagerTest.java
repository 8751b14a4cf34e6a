/*
 * Exercises DataManager and RequestManager against the stub server and reads their results from
 * the EventBus. setUp starts a fresh backend and registers a Recorder that collects every
 * TaggedPayload posted. Tests call a load method, then wait with Recorder.await for an event of
 * the wanted type. Each payload's tag carries the outcome: "0" for success, a server code such as
 * -60028, or a local code such as ERROR_SERVER, ERROR_NETWORK or ERROR_NO_INTERNET.
 */
package at.evterel.travelshack.utils.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.events.CategoryVouchersPayload;
import at.evterel.travelshack.events.FilePayload;
import at.evterel.travelshack.events.NewsPayload;
import at.evterel.travelshack.events.PointCardsPayload;
import at.evterel.travelshack.events.SignalPayload;
import at.evterel.travelshack.events.TaggedPayload;
import at.evterel.travelshack.model2.PointCard;
import at.evterel.travelshack.utils.UserSession;
import de.greenrobot.event.EventBus;
import server.StubServer;

/** The data layer's rules and error paths, through DataManager and the requests, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    /** Keeps every result event posted. */
    public static class Recorder {
        /**
         * Copy-on-write, because events may be added from a thread other than the test's while the
         * test iterates the list.
         */
        final List<TaggedPayload> events = new CopyOnWriteArrayList<>();

        /**
         * greenrobot EventBus 2 finds subscriber methods by the name onEvent, so this one receives
         * every TaggedPayload subtype.
         */
        public void onEvent(TaggedPayload event) {
            events.add(event);
        }

        <T> T last(Class<T> type) {
            // Scans all events and keeps the latest one of the type, not the first, or returns
            // null when there is none.
            T found = null;
            for (TaggedPayload event : events) {
                if (type.isInstance(event)) found = type.cast(event);
            }
            return found;
        }

        <T> T await(final Class<T> type) {
            // Polls through StubBackend.await, which fails after 30 s without a match.
            StubBackend.await(() -> last(type) != null);
            return last(type);
        }
    }

    private StubServer server;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        server = StubBackend.start();
        EventBus.getDefault().register(recorder);
    }

    private DataManager data() {
        return DataManager.getInstance();
    }

    @Test
    public void serverErrorCodesArriveAsTheEventTag() {
        data().login("anna@example.com", "wrong-password");
        // A wrong password comes back with the server's error code as the tag, and the session
        // stays logged out.
        assertEquals("-60028", recorder.await(SignalPayload.class).tag);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void everyAnswerFillsANewListThatMayBeEmpty() {
        data().loadVouchersByCategory("1");
        CategoryVouchersPayload first = recorder.await(CategoryVouchersPayload.class);
        assertEquals("0", first.tag);
        assertFalse(first.favorites.isEmpty());

        // The recorder is emptied so await only sees the second answer.
        recorder.events.clear();
        data().loadVouchersByCategory("no-such-category");
        CategoryVouchersPayload second = recorder.await(CategoryVouchersPayload.class);
        assertEquals("0", second.tag);
        assertTrue(second.favorites.isEmpty());
        // The manager now hands out the very list that was posted, which is empty for an unknown
        // category.
        assertSame(data().getVouchersByCategory(), second.favorites);
        // the list handed out before, which a screen may still show, stays as it was
        assertFalse(first.favorites.isEmpty());
    }

    @Test
    public void aLoggedInUserSendsTheTokenAndPointSlotsFollowTheCounts() {
        // Saving a user makes the request carry its token, and the server then answers with
        // collected points (collected > 0 below).
        UserSession.getInstance().saveUser("Anna", "Berger", "anna@example.com", "token-anna", "1990-06-15");
        data().loadPointCardsByCategory("1");
        PointCardsPayload payload = recorder.await(PointCardsPayload.class);
        assertEquals("0", payload.tag);
        PointCard card = payload.pointCards.get(0);
        int collected = Integer.parseInt(card.pointsCollected);
        int toCollect = Integer.parseInt(card.pointsToCollect);
        assertTrue(collected > 0);
        // The expected slots are ten entries: "1" per collected point, "2" per point still to
        // collect, and "0" beyond the card's total. E.g. 3 collected of 8 gives
        // 1,1,1,2,2,2,2,2,0,0.
        String[] slots = new String[10];
        for (int i = 0; i < 10; i++) {
            slots[i] = i < toCollect ? (i < collected ? "1" : "2") : "0";
        }
        assertArrayEquals(slots, card.pointSlots.toArray());
        assertEquals("Sample City", card.city);
    }

    @Test
    public void answersOtherThan200AreMappedToATag() throws Exception {
        // a text request to a path the server does not know: 404 with a body that is no JSON
        RequestManager manager = RequestManager.getInstance((AppApplication) RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener hand the failure code back to the test
        // thread.
        final String[] tag = new String[1];
        manager.registerCallback("test", new SimpleResponseListener() {
            @Override
            public void onFailure(String code) {
                tag[0] = code;
            }
        });
        // The server answers a path it does not know with a 404 and a body that is not JSON, which
        // must map to ERROR_SERVER.
        manager.requestText("no-such-path", new RequestParams(), "test");
        StubBackend.await(() -> tag[0] != null);
        assertEquals("ERROR_SERVER", tag[0]);

        // a download of a file the server does not have
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.pdf");
        // A file the server lacks must end in a FilePayload tagged ERROR_NETWORK.
        data().loadFile(server.baseUrl() + "files/missing.pdf", target);
        assertEquals("ERROR_NETWORK", recorder.await(FilePayload.class).tag);
    }

    @Test
    public void aJsonAnswerToADownloadIsItsErrorCode() {
        // the server's JSON comes as "application/json; charset=utf-8"
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "menu.pdf");
        // Downloading the server's base URL returns JSON, so the file request must report that
        // JSON's error code, -60000.
        data().loadFile(server.baseUrl(), target);
        assertEquals("-60000", recorder.await(FilePayload.class).tag);
    }

    @Test
    public void answersThatArriveTogetherEachPostTheWholeList() {
        final int[] count = new int[1];
        // Adds 1000 copies of news item 1 under keys 100 to 1099 and records the resulting size
        // for the checks below.
        StubBackend.serve(data -> {
            JSONObject news = data.getJSONObject("news");
            for (int i = 100; i < 1100; i++) {
                news.put("" + i, news.getJSONObject("1"));
            }
            count[0] = news.length();
        });
        for (int i = 0; i < 4; i++) {
            data().loadNews();
        }
        // Waits for exactly four events. Each must be a success whose news list holds the full
        // recorded count.
        StubBackend.await(() -> recorder.events.size() == 4);
        for (TaggedPayload event : recorder.events) {
            assertEquals("0", event.tag);
            assertEquals(count[0], ((NewsPayload) event).news.size());
        }
    }

    @Test
    public void withoutNetworkTheFailureIsPostedAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the failure is posted during loadNews itself, so last() finds it
        // without any waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        data().loadNews();
        NewsPayload payload = recorder.last(NewsPayload.class);
        assertNotNull(payload);
        assertEquals("ERROR_NO_INTERNET", payload.tag);
    }

    @Test
    public void aFileIsDownloadedToTheGivenPlace() throws Exception {
        // The download goes to a file in the app's external Travelshack folder.
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Travelshack"), "menu.pdf");
        data().loadFile(server.baseUrl() + "files/menu.pdf", target);
        FilePayload payload = recorder.await(FilePayload.class);
        assertEquals("0", payload.tag);
        // The payload carries the same File object that was passed in, and its bytes must match
        // the served file.
        assertSame(target, payload.file);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/menu.pdf").toPath()),
                Files.readAllBytes(target.toPath()));
    }
}
