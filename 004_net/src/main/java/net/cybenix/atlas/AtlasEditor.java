/*
 * Write side of an atlas: editors for links, descripteurs, structure and metadata, the Atlas being
 * edited, compound-event bracketing, and putting or removing attributes and per-language labels.
 * Each change is tagged with an origin object.
 */
package net.cybenix.atlas;

import java.util.ConcurrentModificationException;
import java.util.EventObject;

import net.cybenix.atlas.descripteurs.DescripteursEditor;
import net.cybenix.atlas.liens.LiensEditor;
import net.cybenix.atlas.metadata.AtlasMetadataEditor;
import net.cybenix.atlas.structure.StructureEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

/**
 * fournit l'interface nécessaire à la modification du contenu de l'atlas.
 * 
 */
public interface AtlasEditor {

    public LiensEditor getLiensEditor();

    public DescripteursEditor getDescripteursEditor();

    public StructureEditor getStructureEditor();

    public AtlasMetadataEditor getAtlasMetaDataEditor();

    public Atlas getAtlas();

    /**
     * Takes the same origin and name arguments as endCompoundEvent, so a caller opens and later
     * closes a compound event with matching values.
     */
    public void startCompoundEvent(Object origin, String name) throws ConcurrentModificationException;

    public void endCompoundEvent(Object origin, String name);

    public void insertExternalEvent(EventObject aCompoundAtlasEvent);

    public boolean putAttribute(Object origin, Attribute attribute);

    public boolean removeAttribute(Object origin, AttributeKey attributeKey);
    
    public boolean putLibelle(Object origin, Label label);

    public boolean removeLibelle(Object origin, Lang lang);


}
