/* Stand-in for the host utility library's AttributeKey: "namespace:localkey". */
package net.ixsavex.util.attr;

import java.text.ParseException;

public final class AttributeKey {

    private final CheckedNameSpace nameSpace;
    private final String localKey;

    private AttributeKey(CheckedNameSpace nameSpace, String localKey) {
        this.nameSpace = nameSpace;
        this.localKey = localKey;
    }

    public static AttributeKey build(CheckedNameSpace nameSpace, String localKey) {
        if (localKey.isEmpty() || localKey.indexOf(':') != -1) {
            throw new IllegalArgumentException("Wrong local key: " + localKey);
        }
        return new AttributeKey(nameSpace, localKey);
    }

    public static AttributeKey build(CheckedNameSpace nameSpace, CheckedLocalKey localKey) {
        return new AttributeKey(nameSpace, localKey.toString());
    }

    public static AttributeKey parse(String s) throws ParseException {
        int idx = s.indexOf(':');
        if (idx < 1) {
            throw new ParseException(s, 0);
        }
        try {
            return build(CheckedNameSpace.build(s.substring(0, idx)), s.substring(idx + 1));
        } catch (IllegalArgumentException iae) {
            throw new ParseException(s, idx);
        }
    }

    /**
     * The namespace name, as callers compare it with a string.
     */
    public String getNameSpace() {
        return nameSpace.toString();
    }

    public String getLocalKey() {
        return localKey;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof AttributeKey) && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return nameSpace + ":" + localKey;
    }

}
