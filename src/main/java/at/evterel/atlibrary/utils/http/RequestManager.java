package at.evterel.atlibrary.utils.http;

import at.evterel.atlibrary.utils.http.builder.GetRequestBuilder;
import at.evterel.atlibrary.utils.http.builder.OtherRequestBuilder;
import at.evterel.atlibrary.utils.http.builder.PostFormRequestBuilder;
import okhttp3.OkHttpClient;

/**
 * Entry point of the http layer: holds the shared OkHttp client and hands out one builder per
 * request kind.
 */
public class RequestManager {

    /**
     * Must be set with initClient before any HttpCall.execute, which sends through getClient().
     */
    private static OkHttpClient client = null;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * The client every built call is sent with.
     */
    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Each call returns a new builder, so no state is shared between requests.
     */
    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static PostFormRequestBuilder post() {
        return new PostFormRequestBuilder();
    }

    public static OtherRequestBuilder getWithBody() {
        return new OtherRequestBuilder("GET");
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }
}
