/* Stand-in for the host utility library's MimeTypeResolver: the MIME type of a file extension. */
package net.ixsavex.util.mimetype;

import java.net.URLConnection;


public class MimeTypeResolver {

    public MimeTypeResolver() {
    }

    /**
     * Null when the extension is unknown.
     */
    public String getMimeType(String extension) {
        return URLConnection.getFileNameMap().getContentTypeFor("x." + extension);
    }

}
