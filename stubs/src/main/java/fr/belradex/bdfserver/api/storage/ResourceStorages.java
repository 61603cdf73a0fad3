/* Stand-in for the host's ResourceStorages: files read by their path under the data folder. */
package fr.belradex.bdfserver.api.storage;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.text.RelativePath;

public class ResourceStorages {

    private final Path root;

    /**
     * Host side: root is the data folder (null: no files).
     */
    public ResourceStorages(Path root) {
        this.root = (root == null) ? null : root.toAbsolutePath().normalize();
    }

    /**
     * Null when there is no such file under the data folder.
     */
    public DocStream getResourceDocStream(RelativePath relativePath) {
        if (root == null) {
            return null;
        }
        Path file = root.resolve(relativePath.getPath()).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            return null;
        }
        return () -> Files.newInputStream(file);
    }

}
