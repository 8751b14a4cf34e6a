package at.evterel.atlibrary.utils.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import at.evterel.atlibrary.utils.http.request.HttpCall;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What every request builder shares: the url, the headers and the params. T is the builder
 * itself, so chained calls keep its type.
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {

    protected String url = null;
    /**
     * Insertion order is kept. Putting a key again replaces its value but keeps its first
     * position.
     */
    protected Map<String, String> params = new LinkedHashMap<>();
    protected Request.Builder request = new Request.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        // The cast holds because each subclass passes itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String name, String value) {
        request.addHeader(name, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        // A null map is ignored. Repeated calls merge, and later values win.
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    /**
     * A call of the given method with the params in the query string; an empty map leaves the URL
     * as it is.
     */
    protected HttpCall build(String method, RequestBody body) {
        // url must be set to an http or https URL first, or HttpUrl.get throws. Any query already
        // in the url is kept, and the params are appended after it.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new HttpCall(request.url(httpUrl.build()).method(method, body).build());
    }
}
