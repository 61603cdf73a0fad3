/* Stand-in for the host utility library's Attributes: the attributes held by an object. */
package net.ixsavex.util.attr;

import java.util.LinkedHashMap;
import java.util.Map;

public class Attributes implements Iterable<Attribute> {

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
     * Host side: edit sessions replace an attribute through this; false when the same attribute
     * was already there.
     */
    public boolean putAttribute(Attribute attribute) {
        Attribute old = map.put(attribute.getAttributeKey(), attribute);
        return !attribute.equals(old);
    }

    /**
     * Host side.
     */
    public boolean removeAttribute(AttributeKey attributeKey) {
        return (map.remove(attributeKey) != null);
    }

    public int size() {
        return map.size();
    }

    @Override
    public java.util.Iterator<Attribute> iterator() {
        return map.values().iterator();
    }

}
