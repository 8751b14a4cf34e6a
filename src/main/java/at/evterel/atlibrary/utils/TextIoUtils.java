/*
 * Copies characters from a Readable to an Appendable through a 2048-char buffer, and reads a whole
 * Readable into a String; the source is not closed.
 */
package at.evterel.atlibrary.utils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.CharBuffer;

public class TextIoUtils {

    public static long copy(Readable source, Appendable sink)
            throws IOException {
        long nread = 0L;
        CharBuffer buf = CharBuffer.allocate(2048);
        int n;

        DeviceUtils.requireNonNull(source);
        DeviceUtils.requireNonNull(sink);
        // Each read is flipped so that append sees just the chars read, then cleared for the next
        // read; the Buffer casts call the base-class methods.
        while ((n = source.read(buf)) != -1) {
            ((Buffer) buf).flip();
            sink.append(buf);
            nread += buf.remaining();
            ((Buffer) buf).clear();
        }
        return nread;
    }

    public static String readToString(Readable src) throws IOException {
        return readToBuilder(src).toString();
    }

    private static StringBuilder readToBuilder(Readable src) throws IOException {
        StringBuilder sb = new StringBuilder();
        copy(src, sb);
        return sb;
    }
}
