/* Stand-in for the host utility library's AttributeDefBuilder. */
package net.ixsavex.util.attr;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelsCache;

public class AttributeDefBuilder {

    private final AttributeKey attributeKey;
    private final AttributesBuilder attributesBuilder = new AttributesBuilder();
    private final LabelsCache labels = new LabelsCache();
    private final Map<String, Object> defObjectMap = new LinkedHashMap<String, Object>();

    public AttributeDefBuilder(AttributeKey attributeKey) {
        this.attributeKey = attributeKey;
    }

    public AttributeKey getAttributeKey() {
        return attributeKey;
    }

    public AttributesBuilder getAttributesBuilder() {
        return attributesBuilder;
    }

    public AttributeDefBuilder putLabel(Label label) {
        labels.putLabel(label);
        return this;
    }

    public AttributeDefBuilder putDefObject(String name, Object value) {
        defObjectMap.put(name, value);
        return this;
    }

    public AttributeDef toAttributeDef() {
        return new AttributeDef(attributeKey, attributesBuilder.toAttributes(), labels.getLabels(), defObjectMap);
    }

}
