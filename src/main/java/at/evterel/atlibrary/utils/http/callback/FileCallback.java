/*
 * Streams the response body into a file in 8 KB chunks, creating the directory first. After each
 * chunk it calls onProgress, which subclasses may override. The finished file is the result that
 * HttpCall passes to onResponse.
 */
package at.evterel.atlibrary.utils.http.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the body to targetPath/targetName, reporting the progress while it reads, and hands the
 * file over.
 */
public abstract class FileCallback extends RequestCallback<File> {

    private String targetPath;
    private String targetName;

    public FileCallback(String targetPath, String targetName) {
        this.targetPath = targetPath;
        this.targetName = targetName;
    }

    @Override
    public File parse(Response response) throws IOException {
        File dir = new File(targetPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, targetName);
        ResponseBody body = response.body();
        // contentLength is -1 when the server gives no length, so the total > 0 check keeps
        // progress at 0 then.
        long total = body.contentLength();
        long done = 0;
        long start = System.currentTimeMillis();
        byte[] buf = new byte[8192];
        int n;
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // The floor of 1 ms avoids dividing by zero when the first chunk arrives at once;
                // for example, 16384 bytes after 500 ms reports 32768 bytes per second.
                long millis = Math.max(1, System.currentTimeMillis() - start);
                onProgress(total > 0 ? (float) done / total : 0f, done * 1000 / millis);
            }
        } finally {
            // Both streams close even when a read or write throws; the IOException still reaches
            // HttpCall, which hands it to onError.
            out.close();
            in.close();
        }
        return file;
    }

    /**
     * progress from 0 to 1 (0 while the length is unknown), networkSpeed in bytes per second.
     */
    public void onProgress(float progress, long networkSpeed) {
    }
}
