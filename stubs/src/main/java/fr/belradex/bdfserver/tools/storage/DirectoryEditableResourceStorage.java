/* Stand-in for the host's DirectoryEditableResourceStorage: an extension's resources kept in a folder, with a backup folder. */
package fr.belradex.bdfserver.tools.storage;

import fr.belradex.bdfserver.api.storage.BdfStorageException;
import fr.belradex.bdfserver.api.storage.EditableResourceStorage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.fichotheque.EditOrigin;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.ResourceFolder;
import net.ixsavex.util.text.RelativePath;


public class DirectoryEditableResourceStorage implements EditableResourceStorage {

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

    public File getBackupDirectory() {
        return backupDirectory;
    }

    @Override
    public boolean containsResource(RelativePath path) {
        return Files.isRegularFile(resolve(path));
    }

    @Override
    public DocStream getResourceDocStream(RelativePath path) {
        Path file = resolve(path);
        return Files.isRegularFile(file) ? new DocStream(file) : null;
    }

    @Override
    public ResourceFolder getRoot() {
        return new DirectoryFolder(directory.toPath());
    }

    /**
     * Writes the file, the former one copied first to the backup folder.
     */
    @Override
    public void saveResource(RelativePath path, InputStream inputStream, EditOrigin editOrigin) {
        Path file = resolve(path);
        try {
            backup(path, file);
            Files.createDirectories(file.getParent());
            Files.copy(inputStream, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    @Override
    public boolean removeResource(RelativePath path, EditOrigin editOrigin) {
        Path file = resolve(path);
        try {
            backup(path, file);
            return Files.deleteIfExists(file);
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    private void backup(RelativePath path, Path file) throws IOException {
        if ((backupDirectory != null) && (Files.isRegularFile(file))) {
            Path backup = backupDirectory.toPath().resolve(path.getPath());
            Files.createDirectories(backup.getParent());
            Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private Path resolve(RelativePath path) {
        return directory.toPath().resolve(path.getPath());
    }


    private static class DirectoryFolder implements ResourceFolder {

        private final Path folder;

        private DirectoryFolder(Path folder) {
            this.folder = folder;
        }

        @Override
        public String getName() {
            return folder.getFileName().toString();
        }

        @Override
        public List<ResourceFolder> getSubfolderList() {
            List<ResourceFolder> list = new ArrayList<ResourceFolder>();
            for (Path child : list(true)) {
                list.add(new DirectoryFolder(child));
            }
            return list;
        }

        @Override
        public List<String> getResourceNameList() {
            List<String> list = new ArrayList<String>();
            for (Path child : list(false)) {
                list.add(child.getFileName().toString());
            }
            return list;
        }

        private List<Path> list(boolean folders) {
            if (!Files.isDirectory(folder)) {
                return List.of();
            }
            try (Stream<Path> stream = Files.list(folder)) {
                return stream.filter(path -> Files.isDirectory(path) == folders).sorted().toList();
            } catch (IOException ioe) {
                throw new BdfStorageException(ioe);
            }
        }

    }

}
