/* Stand-in for the host utility library's DOMUtils. */
package net.ixsavex.util.xml;

import java.util.function.Consumer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DOMUtils {

    private DOMUtils() {
    }

    /**
     * Gives each child element, in document order, to the consumer.
     */
    public static void readChildren(Element element, Consumer<Element> consumer) {
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                consumer.accept((Element) node);
            }
        }
    }

}
