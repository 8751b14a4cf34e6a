package at.evterel.atlibrary.utils.http.request;

import java.io.IOException;

import at.evterel.atlibrary.utils.http.RequestManager;
import at.evterel.atlibrary.utils.http.callback.RequestCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request. execute() sends it in the background and returns at once; the callback runs
 * on the client's thread.
 */
public class HttpCall {

    private Request request;

    public HttpCall(Request request) {
        this.request = request;
    }

    /**
     * Every answer reaches onResponse, whatever its status; only a transport failure reaches
     * onError.
     */
    public Call execute(final RequestCallback callback) {
        // Requires RequestManager.initClient to have been called.
        Call call = RequestManager.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // If parse throws an IOException, onResponse is skipped and onError receives
                    // the exception.
                    callback.onResponse(call, response, callback.parse(response));
                } catch (IOException e) {
                    callback.onError(call, e);
                } finally {
                    // Closed after the callback, so the body cannot be read once onResponse has
                    // returned.
                    response.close();
                }
            }
        });
        // The returned Call can be used to cancel the request.
        return call;
    }
}
