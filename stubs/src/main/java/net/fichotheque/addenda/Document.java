/* Stand-in for the host data model's Document: a file of an addenda, with its versions (one per file extension). */
package net.fichotheque.addenda;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;


public class Document {

    private final int id;
    private final String basename;
    private final List<Version> versionList = new ArrayList<Version>();

    /**
     * Host side.
     */
    public Document(int id, String basename) {
        this.id = id;
        this.basename = basename;
    }

    public int getId() {
        return id;
    }

    public String getBasename() {
        return basename;
    }

    /**
     * Null when the document has no version of that extension.
     */
    public Version getVersionByExtension(String extension) {
        for (Version version : versionList) {
            if (version.getExtension().equals(extension)) {
                return version;
            }
        }
        return null;
    }

    /**
     * Host side: adds the version of that extension, read from a file.
     */
    public Version addVersion(String extension, Path file) {
        Version version = new Version(this, extension, file);
        versionList.add(version);
        return version;
    }

}
