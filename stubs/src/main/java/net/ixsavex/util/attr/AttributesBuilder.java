/* Stand-in for the host utility library's AttributesBuilder. */
package net.ixsavex.util.attr;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributesBuilder {

    private final Map<AttributeKey, AttributeBuilder> map = new LinkedHashMap<AttributeKey, AttributeBuilder>();

    public AttributesBuilder() {
    }

    public AttributesBuilder appendValue(AttributeKey attributeKey, String value) {
        map.computeIfAbsent(attributeKey, AttributeBuilder::new).addValue(value);
        return this;
    }

    public Attributes toAttributes() {
        Attributes attributes = new Attributes();
        for (AttributeBuilder builder : map.values()) {
            Attribute attribute = builder.toAttribute();
            if (attribute != null) {
                attributes.putAttribute(attribute);
            }
        }
        return attributes;
    }

}
