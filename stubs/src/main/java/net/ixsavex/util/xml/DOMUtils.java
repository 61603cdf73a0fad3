/* Stand-in for the host utility library's DOMUtils: reading DOM elements. */
package net.ixsavex.util.xml;

import org.xml.sax.SAXException;
import org.w3c.dom.Document;
import java.util.function.Consumer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DOMUtils {

    private DOMUtils() {
    }

    /**
     * Gives each child element, in order, to the consumer.
     */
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
