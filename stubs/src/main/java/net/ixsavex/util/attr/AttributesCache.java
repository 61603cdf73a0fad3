/* Stand-in for the host utility library's AttributesCache: attributes put one by one. */
package net.ixsavex.util.attr;

public class AttributesCache {

    private final Attributes attributes = new Attributes();

    public AttributesCache() {
    }

    public synchronized Attributes getAttributes() {
        return new Attributes(attributes);
    }

    /**
     * True when it changed the attributes.
     */
    public synchronized boolean putAttribute(Attribute attribute) {
        return attributes.putAttribute(attribute);
    }

}
