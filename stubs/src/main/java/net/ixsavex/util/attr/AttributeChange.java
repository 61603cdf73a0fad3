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

    public List<Attribute> getChangedAttributes() {
        return changedAttributes;
    }

    public List<AttributeKey> getRemovedAttributeKeyList() {
        return removedAttributeKeyList;
    }

}
