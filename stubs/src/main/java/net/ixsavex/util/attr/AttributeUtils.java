/* Stand-in for the host utility library's AttributeUtils. */
package net.ixsavex.util.attr;

public final class AttributeUtils {

    public final static Attributes EMPTY_ATTRIBUTES = new Attributes();

    private AttributeUtils() {
    }

}
