/* Stand-in for the host's VersionDocStream: the file of a document version, with its type. */
package fr.belradex.bdfserver.tools.docstream;

import net.fichotheque.addenda.Version;
import net.ixsavex.util.io.DocStream;


public class VersionDocStream extends DocStream {

    private final String mimeType;
    private final String charset;

    public VersionDocStream(Version version, String mimeType, String charset) {
        super(version.getFile());
        this.mimeType = mimeType;
        this.charset = charset;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCharset() {
        return charset;
    }

}
