/* Stand-in for the host utility library's DocStream: a document to read, here a file. */
package net.ixsavex.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class DocStream {

    private final Path file;

    /**
     * Host side.
     */
    public DocStream(Path file) {
        this.file = file;
    }

    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(file);
    }

}
