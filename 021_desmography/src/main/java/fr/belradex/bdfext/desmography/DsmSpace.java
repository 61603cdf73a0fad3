package fr.belradex.bdfext.desmography;

import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.attr.CheckedNameSpace;


/**
 * The "dsm" namespace: the active state of a sector or family (active="0" in DSMD).
 */
public final class DsmSpace {

    public final static CheckedNameSpace NAMESPACE = CheckedNameSpace.build("dsm");
    public final static AttributeKey ACTIVE_KEY = AttributeKey.build(NAMESPACE, "active");

    private DsmSpace() {
    }

    /**
     * Inactive when the dsm:active attribute is "0"; absent, the item is active.
     */
    public static boolean isInactive(Attributes attributes) {
        Attribute attribute = attributes.getAttribute(ACTIVE_KEY);
        // Only an exact first value of "0" makes the item inactive. Values such as "false" or " 0"
        // leave it active.
        return (attribute != null) && (attribute.getFirstValue().equals("0"));
    }

}
