/* Stand-in for the host's BdfdataDirectory: the folders of a fichotheque stored on disk. */
package fr.belradex.bdfserver.storage.directory.bdfdata;

import java.io.File;

public class BdfdataDirectory {

    private final File dir;

    /**
     * The cache and backup folders are not used by the stand-in.
     */
    public BdfdataDirectory(File dir, File cacheDir, File backupDir) {
        this.dir = dir;
    }

    /**
     * Host side: the data folder.
     */
    public File getDir() {
        return dir;
    }

}
