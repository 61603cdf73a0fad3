/* Stand-in for the host utility library's MimeTypeUtils. */
package net.ixsavex.util.mimetype;


public final class MimeTypeUtils {

    public final static String OCTETSTREAM = "application/octet-stream";

    private MimeTypeUtils() {
    }

    /**
     * From the file name's extension; application/octet-stream when unknown.
     */
    public static String getMimeType(MimeTypeResolver resolver, String fileName) {
        int idx = fileName.lastIndexOf('.');
        String mimeType = (idx == -1) ? null : resolver.getMimeType(fileName.substring(idx + 1).toLowerCase());
        return (mimeType == null) ? OCTETSTREAM : mimeType;
    }

    /**
     * UTF-8 for text types, null otherwise.
     */
    public static String getDefaultCharset(String mimeType) {
        if (mimeType.startsWith("text/") || mimeType.endsWith("+xml") || mimeType.equals("application/xml") || mimeType.equals("application/json")) {
            return "UTF-8";
        }
        return null;
    }

}
