/* Stand-in for the host utility library's OdZip: the files of an OpenDocument zip (its type, styles.xml, content.xml). */
package net.ixsavex.opendocument.io;

public class OdZip {

    private final String mimeType;
    private OdSource stylesOdSource;
    private OdSource contentOdSource;

    private OdZip(String mimeType) {
        this.mimeType = mimeType;
    }

    public static OdZip spreadSheet() {
        return new OdZip("application/vnd.oasis.opendocument.spreadsheet");
    }

    public OdZip stylesOdSource(OdSource odSource) {
        this.stylesOdSource = odSource;
        return this;
    }

    public OdZip contentOdSource(OdSource odSource) {
        this.contentOdSource = odSource;
        return this;
    }

    /**
     * Host side.
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Host side: null when not given.
     */
    public OdSource getStylesOdSource() {
        return stylesOdSource;
    }

    /**
     * Host side.
     */
    public OdSource getContentOdSource() {
        return contentOdSource;
    }

}
