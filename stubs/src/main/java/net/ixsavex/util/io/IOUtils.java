/* Stand-in for the host utility library's IOUtils. */
package net.ixsavex.util.io;

import java.io.IOException;
import java.io.InputStream;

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

}
