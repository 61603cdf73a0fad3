/* Stand-in for the host's DirectoryEditableResourceStorage: an extension's resources kept in a folder, with a backup folder. */
package fr.belradex.bdfserver.tools.storage;

import java.io.File;


public class DirectoryEditableResourceStorage {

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

}
