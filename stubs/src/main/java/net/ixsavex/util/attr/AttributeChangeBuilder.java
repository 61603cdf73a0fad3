/* Stand-in for the host utility library's AttributeChangeBuilder: collects attributes to put and keys to remove. */
package net.ixsavex.util.attr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


public class AttributeChangeBuilder {

    private final Map<AttributeKey, AttributeBuilder> builderMap = new LinkedHashMap<AttributeKey, AttributeBuilder>();
    private final Set<AttributeKey> removedSet = new LinkedHashSet<AttributeKey>();

    public AttributeChangeBuilder() {
    }

    /**
     * Blank values are skipped (see AttributeBuilder).
     */
    public AttributeChangeBuilder appendValue(AttributeKey attributeKey, String value) {
        removedSet.remove(attributeKey);
        builderMap.computeIfAbsent(attributeKey, AttributeBuilder::new).addValue(value);
        return this;
    }

    public AttributeChangeBuilder putAttribute(Attribute attribute) {
        builderMap.remove(attribute.getAttributeKey());
        for (String value : attribute) {
            appendValue(attribute.getAttributeKey(), value);
        }
        return this;
    }

    public boolean containsValue(AttributeKey attributeKey) {
        AttributeBuilder builder = builderMap.get(attributeKey);
        return (builder != null) && (builder.toAttribute() != null);
    }

    public AttributeChangeBuilder putRemovedAttributeKey(AttributeKey attributeKey) {
        builderMap.remove(attributeKey);
        removedSet.add(attributeKey);
        return this;
    }

    public AttributeChange toAttributeChange() {
        List<Attribute> list = new ArrayList<Attribute>();
        for (AttributeBuilder builder : builderMap.values()) {
            Attribute attribute = builder.toAttribute();
            if (attribute != null) {
                list.add(attribute);
            }
        }
        return new AttributeChange(list, new ArrayList<AttributeKey>(removedSet));
    }


    /**
     * The attributes of the changes, put over a copy of the given ones (null: none).
     */
    public Attributes toAttributes(Attributes attributes) {
        Attributes result = (attributes == null) ? new Attributes() : new Attributes(attributes);
        for (Attribute attribute : toAttributeChange().getChangedAttributes()) {
            result.putAttribute(attribute);
        }
        return result;
    }

}
