/* Stand-in for the host utility library's DOMUtils. */
package net.ixsavex.util.xml;

import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import net.ixsavex.util.io.DocStream;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class DOMUtils {

    private DOMUtils() {
    }

    public static Document readDocument(InputStream inputStream) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Null when the document cannot be read.
     */
    public static Document readDocument(DocStream docStream) {
        try (InputStream is = docStream.getInputStream()) {
            return readDocument(is);
        } catch (IOException ioe) {
            return null;
        }
    }

}
