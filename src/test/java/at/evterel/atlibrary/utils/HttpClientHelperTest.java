/*
 * Starts a stub server on a free port, sends a form request through HttpClientHelper and waits on
 * a latch for the callback. The callback stores either the exception or the status, body and
 * current thread in a shared array, and the test thread asserts on it once the latch opens or the
 * wait times out.
 */
package at.evterel.atlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.evterel.atlibrary.utils.http.callback.BytesCallback;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import okhttp3.Call;
import okhttp3.Response;
import server.StubServer;

/** The library's http layer sends a form post to the stub server and hands the answer back on another thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientHelperTest {

    @Test
    public void postsTheFormAndReturnsTheAnswerLater() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl gives the address to send to.
        StubServer server = StubServer.start(0);
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] result = new Object[3];
        RequestParams params = new RequestParams();
        params.put("a", "getTos");
        params.put("sid", "test-device");
        params.put("v", 2);
        // The client is set up and given credentials before sendRequest uses it.
        HttpClientHelper.initClient();
        HttpClientHelper.setCredentials("user", "password");
        HttpClientHelper.sendRequest(1, server.baseUrl(), params, new BytesCallback() {
            @Override
            public void onError(Call call, Exception exception) {
                result[0] = exception;
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response, byte[] bytes) {
                result[0] = response.code();
                result[1] = new String(bytes);
                result[2] = Thread.currentThread();
                done.countDown();
            }
        });
        // If no callback arrives within 10 seconds, await just returns and the checks below fail
        // on the empty array.
        done.await(10, TimeUnit.SECONDS);
        server.stop();
        // An error callback leaves the exception in result[0], so this check fails in that case
        // too.
        assertEquals(200, result[0]);
        JSONObject answer = new JSONObject((String) result[1]);
        assertEquals("0", answer.getString("error"));
        assertEquals(true, answer.getString("tos").length() > 0);
        // The answer must come on a thread other than the test's own.
        assertNotSame(Thread.currentThread(), result[2]);
    }
}
