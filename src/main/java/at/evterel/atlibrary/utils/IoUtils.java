/*
 * Copies all bytes from an InputStream to an OutputStream through an 8192-byte buffer and returns
 * the count; neither stream is closed or flushed.
 */
package at.evterel.atlibrary.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    public static long copy(InputStream source, OutputStream sink)
            throws IOException {
        long nread = 0L;
        byte[] buf = new byte[8192];
        int n;

        DeviceUtils.requireNonNull(source);
        DeviceUtils.requireNonNull(sink);
        while ((n = source.read(buf)) != -1) {
            sink.write(buf, 0, n);
            nread += n;
        }
        return nread;
    }
}
