package at.evterel.atlibrary.utils.http.builder;

import at.evterel.atlibrary.utils.http.request.HttpCall;

/**
 * Builds a GET call; the params go into the query string.
 */
public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {

    public HttpCall build() {
        // No body: the params go into the URL only.
        return build("GET", null);
    }
}
