/*
 * Sends HTTP requests through RequestManager builders, choosing the method from an int code and
 * returning the built call after executing it with the caller's callback. sendRequest makes sure a
 * shared OkHttpClient exists and has been handed to RequestManager before createCall builds
 * anything. Credentials stored by setCredentials apply to every later request and, when present,
 * are added as a Basic Authorization header. For the GET-with-body, PUT and DELETE codes,
 * buildQuery also turns the parameters into the raw request body.
 */
package at.evterel.atlibrary.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import at.evterel.atlibrary.utils.http.RequestManager;
import at.evterel.atlibrary.utils.http.builder.GetRequestBuilder;
import at.evterel.atlibrary.utils.http.builder.OtherRequestBuilder;
import at.evterel.atlibrary.utils.http.builder.PostFormRequestBuilder;
import at.evterel.atlibrary.utils.http.callback.RequestCallback;
import at.evterel.atlibrary.utils.http.request.HttpCall;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class HttpClientHelper {

    /**
     * Stays null until the first sendRequest or an explicit initClient call.
     */
    protected static OkHttpClient httpClient = null;
    /**
     * Holds "user:password" once setCredentials has run; while it is null or empty, no
     * Authorization header is sent.
     */
    private static String credentials = null;


    /**
     * type selects the method: 0 GET, 1 POST form, 2 GET with body, 3 DELETE, 4 PUT. Any other
     * value builds nothing and returns null. requestParams must be non-null for the handled codes,
     * since each one reads its params.
     */
    public static HttpCall sendRequest(int type, String url, RequestParams requestParams, RequestCallback callback)
    {

        // The client must be registered with RequestManager before any builder is used, so it is
        // created here on first use.
        if (httpClient == null) {
            initClient();
        }


        return createCall(url, requestParams, type, callback);
    }

    private static HttpCall createCall(String url, RequestParams requestParams, int type , final RequestCallback callback) {

        HttpCall call = null;

        switch (type) {
            case 2:
                OtherRequestBuilder getWithBodyBuilder = RequestManager.getWithBody().url(url);
                if (!TextUtils.isEmpty(credentials)) {
                    // The header value is "Basic " plus the Base64 of the credential bytes in the
                    // platform default charset; NO_WRAP keeps the encoded text on one line, as a
                    // header value needs.
                    getWithBodyBuilder.addHeader("Authorization", "Basic " +
                            Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
                }
                // A null media type sends the query string, e.g. "?a=1&", as the body with no
                // Content-Type. The same params are also passed to the builder.
                call = getWithBodyBuilder.requestBody(RequestBody.create(null, buildQuery(requestParams.getParams())))
                        .params(requestParams.getParams())
                        .build();
                // The call is executed here, so the caller receives a call that has already been
                // started.
                call.execute(callback);
                break;
            case 0:
                GetRequestBuilder getBuilder = RequestManager.get().url(url);
                if (!TextUtils.isEmpty(credentials)) {
                    getBuilder.addHeader("Authorization", "Basic " +
                            Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
                }
                call = getBuilder.params(requestParams.getParams())
                        .build();
                call.execute(callback);
                break;
            case 1:
                PostFormRequestBuilder postBuilder = RequestManager.post();
                if (!TextUtils.isEmpty(credentials)) {
                    postBuilder.addHeader("Authorization", "Basic " +
                            Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
                }
                // Each file entry becomes a part under its key, carrying the stated file name.
                if (requestParams.getFiles().size() > 0) {
                    for (Map.Entry<String, RequestParams.FileInput> entry : requestParams.getFiles().entrySet()) {
                        postBuilder.addFile(entry.getKey(), entry.getValue().fileName, entry.getValue().file);
                    }
                }
                postBuilder.url(url);

                Map<String, String> params = requestParams.getParams();
                // Params are set only when there is at least one, so an empty map adds nothing to
                // the form.
                if(params.size()>0) {
                    postBuilder.params(params);
                }

                call=postBuilder.build();
                call.execute(callback);

                break;
            case 4:
                OtherRequestBuilder putBuilder = RequestManager.put().url(url);
                if (!TextUtils.isEmpty(credentials)) {
                    putBuilder.addHeader("Authorization", "Basic " +
                            Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
                }
                call = putBuilder.requestBody(RequestBody.create(null, buildQuery(requestParams.getParams())))
                        .params(requestParams.getParams())
                        .build();
                call.execute(callback);
                break;
            case 3:
                OtherRequestBuilder deleteBuilder = RequestManager.delete().url(url);
                if (!TextUtils.isEmpty(credentials)) {
                    deleteBuilder.addHeader("Authorization", "Basic " +
                            Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
                }
                call = deleteBuilder.requestBody(RequestBody.create(null, buildQuery(requestParams.getParams())))
                        .params(requestParams.getParams())
                        .build();
                call.execute(callback);
                break;
            // Unknown codes leave call null and run no request.
            default:
                break;
        }
        return call;
    }

    /**
     * Produces "?" followed by "key=value&" for each entry, leaving a trailing "&". Keys are not
     * encoded; values are URL-encoded as UTF-8, so {q: "a b"} gives "?q=a+b&". A null or empty map
     * gives just "?". A null value makes URLEncoder throw a NullPointerException, which this
     * method does not catch.
     */
    protected static String buildQuery(Map<String, String> parameters) {
        StringBuilder query = new StringBuilder();
        query.append("?");


        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                try {
                    query.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    query.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
        return query.toString();
    }

    /**
     * Replaces any existing client, so each call registers a fresh OkHttpClient with
     * RequestManager.
     */
    public static void initClient() {
        httpClient = new OkHttpClient();
        RequestManager.initClient(httpClient);
    }

    public static void setCredentials(String user, String password) {
        // Joined with ":" in the form Basic authentication expects; the stored value applies to
        // all later requests.
        HttpClientHelper.credentials = user + ":" + password;

    }
}
