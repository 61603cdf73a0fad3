/* Stand-in for the host utility library's IOUtils. */
package net.ixsavex.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Reads the whole stream and closes it; a null stream (a missing resource) is an IOException.
     */
    public static String toString(InputStream inputStream, String charset) throws IOException {
        if (inputStream == null) {
            throw new IOException("No stream");
        }
        try (InputStream is = inputStream) {
            return new String(is.readAllBytes(), charset);
        }
    }

    public static InputStream toInputStream(String text, String charset) throws IOException {
        return new java.io.ByteArrayInputStream(text.getBytes(charset));
    }

    /**
     * Reads the whole text of the reader (the caller closes it).
     */
    public static String toString(Reader reader) throws IOException {
        StringBuilder buf = new StringBuilder();
        char[] chars = new char[4096];
        int count;
        while ((count = reader.read(chars)) != -1) {
            buf.append(chars, 0, count);
        }
        return buf.toString();
    }

    /**
     * Copies the whole stream into the other (neither is closed).
     */
    public static void copy(InputStream inputStream, java.io.OutputStream outputStream) throws IOException {
        inputStream.transferTo(outputStream);
    }

}
