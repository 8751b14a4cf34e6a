package at.evterel.atlibrary.utils.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import at.evterel.atlibrary.utils.http.request.HttpCall;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds a GET call; the params go into the query string, and an empty map leaves the URL as it is.
 */
public class GetRequestBuilder {

    private String url = null;
    private Map<String, String> params = new LinkedHashMap<>();
    private Request.Builder request = new Request.Builder();

    public GetRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetRequestBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public GetRequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public HttpCall build() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new HttpCall(request.url(httpUrl.build()).get().build());
    }
}
