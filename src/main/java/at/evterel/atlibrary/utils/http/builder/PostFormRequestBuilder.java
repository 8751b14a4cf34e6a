package at.evterel.atlibrary.utils.http.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import at.evterel.atlibrary.utils.http.request.HttpCall;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a POST call with the params as an urlencoded form, or as a multipart form when files
 * were added.
 */
public class PostFormRequestBuilder {

    private String url = null;
    private Map<String, String> params = new LinkedHashMap<>();
    private List<String[]> fileNames = new ArrayList<>();
    private List<File> files = new ArrayList<>();
    private Request.Builder request = new Request.Builder();

    public PostFormRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormRequestBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public PostFormRequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /**
     * Adds a file part under the form field name, sent with the given file name.
     */
    public PostFormRequestBuilder addFile(String name, String fileName, File file) {
        fileNames.add(new String[]{name, fileName});
        files.add(file);
        return this;
    }

    public HttpCall build() {
        RequestBody body;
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
            for (int i = 0; i < files.size(); i++) {
                multipart.addFormDataPart(fileNames.get(i)[0], fileNames.get(i)[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i)));
            }
            body = multipart.build();
        }
        return new HttpCall(request.url(url).post(body).build());
    }
}
