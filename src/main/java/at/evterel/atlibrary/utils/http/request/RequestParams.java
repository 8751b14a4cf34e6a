package at.evterel.atlibrary.utils.http.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The params of one request, in the order they were put, and the files to upload with it.
 */
public class RequestParams {

    private Map<String, String> params = new LinkedHashMap<>();
    private Map<String, FileInput> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Putting a key again replaces its value but keeps its first position.
        params.put(key, value);
    }

    public void put(String key, int value) {
        // The int is stored as its decimal string.
        params.put(key, String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The live map is returned, so changes made through it change these files.
     */
    public Map<String, FileInput> getFiles() {
        return files;
    }

    /**
     * A file to upload and the name it is sent with.
     */
    public static class FileInput {
        public String fileName;
        public File file;
    }
}
