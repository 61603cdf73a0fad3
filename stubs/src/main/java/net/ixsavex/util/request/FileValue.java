/* Stand-in for the host utility library's FileValue: an uploaded file of a request. */
package net.ixsavex.util.request;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileValue {

    private final Path path;

    /**
     * Host side: the upload, read from a file.
     */
    public FileValue(Path path) {
        this.path = path;
    }

    public String getName() {
        return path.getFileName().toString();
    }

    public long length() {
        try {
            return Files.size(path);
        } catch (IOException ioe) {
            return 0;
        }
    }

    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(path);
    }

    /**
     * Lets go of the upload; the stand-in keeps the file it was read from.
     */
    public void free() {
    }

}
