package at.evterel.atlibrary.utils.http.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of one HttpCall, with the body converted to T by parse().
 */
public abstract class RequestCallback<T> {

    /**
     * Reads the body of the answer; called on the client's thread before onResponse.
     */
    public abstract T parse(Response response) throws IOException;

    /**
     * Receives transport failures and IOExceptions thrown by parse, on the client's thread.
     */
    public abstract void onError(Call call, Exception exception);

    /**
     * Called for any status code. The response is closed as soon as this returns.
     */
    public abstract void onResponse(Call call, Response response, T result);
}
