/* Stand-in for the host's ResourceStorages: the resource files, here below the data folder. */
package fr.belradex.bdfserver.api.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.text.RelativePath;

public class ResourceStorages {

    private final Path root;

    /**
     * Host side: root is null when there is no data folder.
     */
    public ResourceStorages(Path root) {
        this.root = root;
    }

    /**
     * Host side: the data folder.
     */
    public Path getRoot() {
        return root;
    }

    /**
     * The file at that path, or null when there is none.
     */
    public DocStream getResourceDocStream(RelativePath relativePath) {
        if (root == null) {
            return null;
        }
        Path file = root.resolve(relativePath.getPath());
        return Files.isRegularFile(file) ? new DocStream(file) : null;
    }

    /**
     * The files in the folder at that path by name (with those of its subfolders, by their path
     * below it, when recursive).
     */
    public SortedMap<String, RelativePath> listResources(RelativePath folderPath, boolean recursive) {
        SortedMap<String, RelativePath> map = new TreeMap<String, RelativePath>();
        Path folder = (root == null) ? null : root.resolve(folderPath.getPath());
        if ((folder == null) || !Files.isDirectory(folder)) {
            return map;
        }
        try (Stream<Path> stream = recursive ? Files.walk(folder) : Files.list(folder)) {
            stream.filter(Files::isRegularFile).forEach(file -> {
                String name = folder.relativize(file).toString().replace('\\', '/');
                map.put(name, folderPath.buildChild(name));
            });
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
        return map;
    }

}
