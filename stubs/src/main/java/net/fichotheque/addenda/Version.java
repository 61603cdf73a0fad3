/* Stand-in for the host data model's Version: one file of a document, by extension. */
package net.fichotheque.addenda;

import java.nio.file.Path;


public class Version {

    private final Document document;
    private final String extension;
    private final Path file;

    Version(Document document, String extension, Path file) {
        this.document = document;
        this.extension = extension;
        this.file = file;
    }

    public Document getDocument() {
        return document;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * The document's basename and the extension: "guide.txt".
     */
    public String getFileName() {
        return document.getBasename() + "." + extension;
    }

    /**
     * Host side: where the version is kept.
     */
    public Path getFile() {
        return file;
    }

}
