/* Stand-in for the host utility library's AttributeDef: the definition of an attribute key (labels, attributes, named objects). */
package net.ixsavex.util.attr;

import java.util.Map;

import net.ixsavex.util.text.Labels;

public final class AttributeDef {

    private final AttributeKey attributeKey;
    private final Attributes attributes;
    private final Labels labels;
    private final Map<String, Object> defObjectMap;

    AttributeDef(AttributeKey attributeKey, Attributes attributes, Labels labels, Map<String, Object> defObjectMap) {
        this.attributeKey = attributeKey;
        this.attributes = attributes;
        this.labels = labels;
        this.defObjectMap = Map.copyOf(defObjectMap);
    }

    public AttributeKey getAttributeKey() {
        return attributeKey;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Labels getTitleLabels() {
        return labels;
    }

    public Object getDefObject(String name) {
        return defObjectMap.get(name);
    }

}
