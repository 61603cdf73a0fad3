/* Stand-in for the host utility library's AttributeUtils. */
package net.ixsavex.util.attr;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import net.ixsavex.util.xml.XMLPart;

public final class AttributeUtils {

    public final static Attributes EMPTY_ATTRIBUTES = new Attributes();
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

}
