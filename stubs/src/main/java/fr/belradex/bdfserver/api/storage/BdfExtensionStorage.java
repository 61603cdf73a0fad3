/* Stand-in for the host's BdfExtensionStorage: the folder of files kept for one extension. */
package fr.belradex.bdfserver.api.storage;

import java.io.File;
import java.nio.file.Path;

public class BdfExtensionStorage {

    private final String registrationName;
    private final Path root;

    public BdfExtensionStorage(String registrationName, Path root) {
        this.registrationName = registrationName;
        this.root = root;
    }

    /**
     * Host side.
     */
    public String getRegistrationName() {
        return registrationName;
    }

    /**
     * The data folder of an extension, by its registration name (the folder may not exist).
     */
    public File getDataDirectory(String registrationName) {
        return root.resolveSibling(registrationName).toFile();
    }

    /**
     * Host side: the folder, which may not exist.
     */
    /**
     * The backup folder of an extension: "backup" beside its data folder.
     */
    public File getBackupDirectory(String registrationName) {
        return root.resolveSibling(registrationName).resolve("backup").toFile();
    }

    public Path getRoot() {
        return root;
    }

}
