/* Stand-in for the host utility library's DOMUtils: reading XML documents and DOM elements. */
package net.ixsavex.util.xml;

import org.xml.sax.SAXException;
import org.w3c.dom.Document;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import net.ixsavex.util.io.DocStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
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

    /**
     * Gives each child element, in order, to the consumer.
     */
    /**
     * A namespace-unaware DocumentBuilder.
     */
    public static javax.xml.parsers.DocumentBuilder newDocumentBuilder() {
        try {
            return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (javax.xml.parsers.ParserConfigurationException pce) {
            throw new IllegalStateException(pce);
        }
    }

    public static void readChildren(Element element, Consumer<Element> consumer) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element child) {
                consumer.accept(child);
            }
        }
    }

    /**
     * The text of the element, trimmed.
     */
    public static String readSimpleElement(Element element) {
        return element.getTextContent().trim();
    }

    /**
     * Host side: parses an XML text (namespace unaware, as the xml:lang attributes are read by name).
     */
    public static Document parseDocument(String xmlString) throws SAXException {
        try {
            javax.xml.parsers.DocumentBuilder documentBuilder = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return documentBuilder.parse(new org.xml.sax.InputSource(new java.io.StringReader(xmlString)));
        } catch (javax.xml.parsers.ParserConfigurationException | java.io.IOException e) {
            throw new SAXException(e);
        }
    }

}
