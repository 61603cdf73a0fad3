/* Stand-in for the host utility library's AttributeChange: attributes to put and keys to remove. */
package net.ixsavex.util.attr;

import java.util.List;

public final class AttributeChange {

    private final List<Attribute> changedAttributes;
    private final List<AttributeKey> removedAttributeKeyList;

    public AttributeChange(List<Attribute> changedAttributes, List<AttributeKey> removedAttributeKeyList) {
        this.changedAttributes = List.copyOf(changedAttributes);
        this.removedAttributeKeyList = List.copyOf(removedAttributeKeyList);
    }

    public Attributes getChangedAttributes() {
        Attributes attributes = new Attributes();
        for (Attribute attribute : changedAttributes) {
            attributes.putAttribute(attribute);
        }
        return attributes;
    }

    public List<AttributeKey> getRemovedAttributeKeyList() {
        return removedAttributeKeyList;
    }

}
