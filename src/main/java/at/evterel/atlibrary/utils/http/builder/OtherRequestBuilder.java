package at.evterel.atlibrary.utils.http.builder;

import at.evterel.atlibrary.utils.http.request.HttpCall;
import okhttp3.RequestBody;

/**
 * Builds a call of the given method (PUT, DELETE or GET) that carries a body; the params go into
 * the query string.
 */
public class OtherRequestBuilder extends RequestBuilder<OtherRequestBuilder> {

    private String method;
    /**
     * Stays null unless requestBody is called.
     */
    private RequestBody body = null;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    /**
     * The body is sent as given; the params still go into the query string.
     */
    public OtherRequestBuilder requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public HttpCall build() {
        // method is the one RequestManager passed in: PUT, DELETE or GET.
        return build(method, body);
    }
}
