package net.cybenix.atlas.metadata;

import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeKey;

/**
 * L'objet mémorisant la liste des AttributeDef associés à un Atlas. En plus des
 * AttributeDef, un atlas possède également une liste des AttributeKey inactifs.
 */
public interface AtlasAttributeDefList {

    int getAttributeDefCount();

    AttributeDef getAttributeDef(int idx);

    /**
     * Inactive keys are kept apart from the AttributeDef entries and have their own count.
     */
    int getInactiveAttributeKeyCount();

    AttributeKey getInactiveAttributeKey(int idx);
}
