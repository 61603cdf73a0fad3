/*
 * Stand-in for the host's DirectoryEditableResourceStorage: an extension's resources kept in a folder,
 * with a backup folder. Saved resources are kept in memory for the run (the data folder is not
 * written, as the fichotheque's edits are not), and read before the folder's files.
 */
package fr.belradex.bdfserver.tools.storage;

import fr.belradex.bdfserver.api.storage.EditableResourceStorage;
import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import net.fichotheque.EditOrigin;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.text.RelativePath;


public class DirectoryEditableResourceStorage implements EditableResourceStorage {

    private final Map<String, byte[]> savedMap = new HashMap<String, byte[]>();

    private final String name;
    private final File directory;
    private final File backupDirectory;

    public DirectoryEditableResourceStorage(String name, File directory, File backupDirectory) {
        this.name = name;
        this.directory = directory;
        this.backupDirectory = backupDirectory;
    }

    /**
     * Host side.
     */
    public String getName() {
        return name;
    }

    public File getDirectory() {
        return directory;
    }

    public File getBackupDirectory() {
        return backupDirectory;
    }

    @Override
    public boolean containsResource(RelativePath path) {
        return savedMap.containsKey(path.getPath()) || new File(directory, path.getPath()).isFile();
    }

    @Override
    public DocStream getResourceDocStream(RelativePath path) {
        byte[] saved = savedMap.get(path.getPath());
        if (saved != null) {
            return new DocStream(null) {
                @Override
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(saved);
                }
            };
        }
        File file = new File(directory, path.getPath());
        return (file.isFile()) ? new DocStream(file.toPath()) : null;
    }

    @Override
    public void saveResource(RelativePath path, InputStream inputStream, EditOrigin editOrigin) {
        try {
            savedMap.put(path.getPath(), inputStream.readAllBytes());
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }

}
