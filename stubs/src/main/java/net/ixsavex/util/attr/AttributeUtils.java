/* Stand-in for the host utility library's AttributeUtils. */
package net.ixsavex.util.attr;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import net.ixsavex.util.xml.XMLPart;

public final class AttributeUtils {

    public final static Attributes EMPTY_ATTRIBUTES = new Attributes();
    public final static AttributeChange EMPTY_ATTRIBUTECHANGE = new AttributeChange(List.of(), List.of());
    public final static List<AttributeDef> EMPTY_ATTRIBUTEDEFLIST = Collections.emptyList();

    private AttributeUtils() {
    }

    public static List<AttributeDef> toImmutableList(List<AttributeDef> list) {
        return List.copyOf(list);
    }

    /**
     * One &lt;attr ns="..." key="..."&gt; element for each attribute, with a &lt;val&gt; for each
     * value.
     */
    /**
     * One attr element: ns and key attributes, a val element per value.
     */
    public static void addAttribute(net.ixsavex.util.xml.XMLWriter xmlWriter, Attribute attribute) throws IOException {
        AttributeKey key = attribute.getAttributeKey();
        xmlWriter.startOpenTag("attr");
        xmlWriter.addAttribute("ns", key.getNameSpace().toString());
        xmlWriter.addAttribute("key", key.getLocalKey());
        xmlWriter.endOpenTag();
        for (String value : attribute) {
            xmlWriter.startOpenTag("val");
            xmlWriter.endOpenTag();
            xmlWriter.addText(value);
            xmlWriter.closeTag("val", false);
        }
        xmlWriter.closeTag("attr");
    }

    /**
     * Host side: applies a change to attributes.
     */
    public static boolean apply(Attributes attributes, AttributeChange attributeChange) {
        boolean done = false;
        for (AttributeKey key : attributeChange.getRemovedAttributeKeyList()) {
            done |= attributes.removeAttribute(key);
        }
        for (Attribute attribute : attributeChange.getChangedAttributes()) {
            done |= attributes.putAttribute(attribute);
        }
        return done;
    }

    public static void addAttributes(XMLPart xmlPart, Attributes attributes) throws IOException {
        for (Attribute attribute : attributes) {
            AttributeKey key = attribute.getAttributeKey();
            xmlPart.startOpenTag("attr");
            xmlPart.addAttribute("ns", key.getNameSpace().toString());
            xmlPart.addAttribute("key", key.getLocalKey());
            xmlPart.endOpenTag();
            for (String value : attribute) {
                xmlPart.addSimpleElement("val", value);
            }
            xmlPart.closeTag("attr");
        }
    }

    /**
     * Reads an &lt;attr ns="..." key="..."&gt; element (as addAttributes writes it) into the
     * builder; an element with a wrong key is skipped.
     */
    public static void readAttrElement(AttributesBuilder attributesBuilder, org.w3c.dom.Element element) {
        AttributeKey attributeKey;
        try {
            attributeKey = AttributeKey.parse(element.getAttribute("ns") + ":" + element.getAttribute("key"));
        } catch (java.text.ParseException pe) {
            return;
        }
        org.w3c.dom.NodeList nodeList = element.getElementsByTagName("val");
        for (int i = 0; i < nodeList.getLength(); i++) {
            String value = nodeList.item(i).getTextContent().trim();
            if (!value.isEmpty()) {
                attributesBuilder.appendValue(attributeKey, value);
            }
        }
    }

}
