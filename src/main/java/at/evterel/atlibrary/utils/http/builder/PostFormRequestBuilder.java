package at.evterel.atlibrary.utils.http.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import at.evterel.atlibrary.utils.http.request.HttpCall;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds a POST call with the params as an urlencoded form, or as a multipart form when files
 * were added.
 */
public class PostFormRequestBuilder extends RequestBuilder<PostFormRequestBuilder> {

    private List<MultipartBody.Part> files = new ArrayList<>();

    /**
     * Adds a file part under the form field name, sent with the given file name.
     */
    public PostFormRequestBuilder addFile(String name, String fileName, File file) {
        // Sent as application/octet-stream. The file itself is read when the request is sent, not
        // here.
        files.add(MultipartBody.Part.createFormData(name, fileName,
                RequestBody.create(MediaType.parse("application/octet-stream"), file)));
        return this;
    }

    public HttpCall build() {
        RequestBody body;
        // Without files, the params go as an urlencoded form; with files, the whole body is
        // multipart.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            // The files follow the params in the multipart body.
            for (MultipartBody.Part part : files) {
                multipart.addPart(part);
            }
            body = multipart.build();
        }
        // POST takes its params in the body, so the URL is used as given, with no query params
        // added. The headers set on request are kept.
        return new HttpCall(request.url(url).post(body).build());
    }
}
