package at.evterel.atlibrary.utils.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import at.evterel.atlibrary.utils.http.request.HttpCall;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a call of the given method (PUT, DELETE or GET) that carries a body; the params go into
 * the query string.
 */
public class OtherRequestBuilder {

    private String method;
    private String url = null;
    private RequestBody body = null;
    private Map<String, String> params = new LinkedHashMap<>();
    private Request.Builder request = new Request.Builder();

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OtherRequestBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public OtherRequestBuilder requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public OtherRequestBuilder params(Map<String, String> params) {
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
        return new HttpCall(request.url(httpUrl.build()).method(method, body).build());
    }
}
