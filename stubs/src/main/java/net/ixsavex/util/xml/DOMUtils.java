/* Stand-in for the host utility library's DOMUtils: reading DOM elements. */
package net.ixsavex.util.xml;

import java.util.function.Consumer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DOMUtils {

    private DOMUtils() {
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

}
