/* Stand-in for the host utility library's Attributes: the attributes held by an object. */
package net.ixsavex.util.attr;

import java.util.LinkedHashMap;
import java.util.Map;

public class Attributes {

    private final Map<AttributeKey, Attribute> map = new LinkedHashMap<AttributeKey, Attribute>();

    public Attributes() {
    }

    /**
     * Host side: a copy, changed apart from the original.
     */
    public Attributes(Attributes attributes) {
        map.putAll(attributes.map);
    }

    public Attribute getAttribute(AttributeKey attributeKey) {
        return map.get(attributeKey);
    }

    /**
     * Host side: edit sessions replace an attribute through this.
     */
    public void putAttribute(Attribute attribute) {
        map.put(attribute.getAttributeKey(), attribute);
    }

}
