/* Stand-in for the host utility library's AttributeBuilder. */
package net.ixsavex.util.attr;

import java.util.ArrayList;
import java.util.List;

public class AttributeBuilder {

    private final AttributeKey attributeKey;
    private final List<String> values = new ArrayList<String>();

    public AttributeBuilder(AttributeKey attributeKey) {
        this.attributeKey = attributeKey;
    }

    public AttributeBuilder addValue(String value) {
        value = value.trim();
        if (!value.isEmpty() && !values.contains(value)) {
            values.add(value);
        }
        return this;
    }

    public AttributeBuilder addValue(net.ixsavex.util.text.CleanedString value) {
        return addValue(value.toString());
    }

    public static Attribute toAttribute(AttributeKey attributeKey, net.ixsavex.util.text.CleanedString value) {
        return new AttributeBuilder(attributeKey).addValue(value).toAttribute();
    }

    /**
     * Null when no value was added: an attribute always has at least one value.
     */
    public Attribute toAttribute() {
        if (values.isEmpty()) {
            return null;
        }
        return new Attribute(attributeKey, values);
    }

}
