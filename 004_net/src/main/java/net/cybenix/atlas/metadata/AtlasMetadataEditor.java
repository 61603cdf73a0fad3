/*
 * Write side of AtlasMetadata: sets the working langs, with a boolean result, and the attribute
 * definition list.
 */
package net.cybenix.atlas.metadata;

import net.ixsavex.util.localisation.Langs;

public interface AtlasMetadataEditor {

    AtlasMetadata getAtlasMetadata();

    boolean setWorkingLangs(Langs langs);

    void setAtlasAttributeDefList(AtlasAttributeDefList atlasAttributeDefList);

}
