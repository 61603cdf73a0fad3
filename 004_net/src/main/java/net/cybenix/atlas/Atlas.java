/*
 * Read side of an atlas: accessors for its structure, links, metadata and descripteurs, plus a
 * term lookup by int type. Listeners for compound events, attributes and labels are added and
 * removed in matching pairs. AtlasEditor.getAtlas returns an instance of this interface.
 */
package net.cybenix.atlas;

import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.event.AttributeListener;
import net.cybenix.atlas.event.CompoundAtlasEventListener;
import net.cybenix.atlas.event.LabelListener;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.metadata.AtlasMetadata;
import net.cybenix.atlas.structure.Structure;

/**
 * ensemble des données relatives à un describe et à sa ventilation.
 * 
 */
public interface Atlas  {

    public Structure getStructure();

    public Liens getLiens();

    public AtlasMetadata getAtlasMetadata();

    public Descripteurs getDescripteurs();
    
    public Term getTerm(int typeTerm);

    public void addCompoundAtlasEventListener(CompoundAtlasEventListener listener);

    public void removeCompoundAtlasEventListener(CompoundAtlasEventListener listener);

    public void addAttributeListener(AttributeListener listener);

    public void removeAttributeListener(AttributeListener listener);

    public void addLibelleListener(LabelListener listener);

    public void removeLibelleListener(LabelListener listener);


}
