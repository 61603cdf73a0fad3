/*
 * Gives read access to an atlas's metadata: its title term, attributes, working langs and
 * attribute definitions, plus registration of metadata listeners. Definitions can be fetched by
 * key, by scope string, or as the whole list that also carries inactive keys.
 */
package net.cybenix.atlas.metadata;

import java.util.List;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.event.AtlasMetadataListener;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.localisation.Langs;

public interface AtlasMetadata {

    Atlas getAtlas();

    Term getTitre();

    Attributes getAttributes();

    void addAtlasMetadataListener(AtlasMetadataListener listener);

    void removeAtlasMetadataListener(AtlasMetadataListener listener);

    Langs getWorkingLangs();

    AttributeDef getAttributeDef(AttributeKey attributeKey);

    List<AttributeDef> getAttributeListByScope(String scope);

    AtlasAttributeDefList getAtlasAttributeDefList();

}
