/* Stand-in for the host utility library's Attribute: a key with an ordered list of values. */
package net.ixsavex.util.attr;

import java.util.Iterator;
import java.util.List;

public final class Attribute implements Iterable<String> {

    private final AttributeKey attributeKey;
    private final List<String> values;

    Attribute(AttributeKey attributeKey, List<String> values) {
        this.attributeKey = attributeKey;
        this.values = List.copyOf(values);
    }

    public AttributeKey getAttributeKey() {
        return attributeKey;
    }

    public int size() {
        return values.size();
    }

    public String get(int index) {
        return values.get(index);
    }

    public String getFirstValue() {
        return values.get(0);
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Attribute) && ((Attribute) other).attributeKey.equals(attributeKey) && ((Attribute) other).values.equals(values);
    }

    @Override
    public int hashCode() {
        return attributeKey.hashCode() * 31 + values.hashCode();
    }

    @Override
    public Iterator<String> iterator() {
        return values.iterator();
    }

}
