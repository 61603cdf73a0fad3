/*
 * Writes an atlas as one "atlas" element containing metadata, then structure, then, unless the
 * filter asks for structure only, descripteurs and liens. Each section is written by its own part
 * on the shared XMLWriter. The oldCrtxml flag goes to the structure, descripteurs and liens parts
 * but not to metadata. It must be set before addAtlas to have any effect.
 */
package net.cybenix.atlas.xml.api;

import java.io.IOException;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasFilter;
import net.cybenix.atlas.TermSpaceManager;
import net.ixsavex.util.script.ScriptFamily;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class AtlasXMLPart extends XMLPart {

    private final TermSpaceManager termSpaceManager;
    private final AtlasFilter atlasFilter;
    /**
     * Defaults to false and is copied into each section part at the moment addAtlas creates it.
     */
    private boolean oldCrtxml = false;
    private final ScriptFamily scriptFamily;

    public AtlasXMLPart(XMLWriter xmlWriter, TermSpaceManager termSpaceManager, AtlasFilter atlasFilter, ScriptFamily scriptFamily) {
        super(xmlWriter);
        this.termSpaceManager = termSpaceManager;
        this.atlasFilter = atlasFilter;
        this.scriptFamily = scriptFamily;
    }

    public void addAtlas(Atlas atlas) throws IOException {
        openTag("atlas");
        MetadataXMLPart mxp = new MetadataXMLPart(getXMLWriter());
        mxp.addMetadata(atlas.getAtlasMetadata());
        StructureXMLPart sxp = new StructureXMLPart(getXMLWriter(), atlasFilter);
        sxp.setOldCrtxml(oldCrtxml);
        sxp.addStructure(atlas.getStructure());
        // With onlyStructure set, the atlas element holds only metadata and structure;
        // descripteurs and liens are not written at all.
        if (!atlasFilter.onlyStructure()) {
            DescripteursXMLPart dxp = new DescripteursXMLPart(getXMLWriter(), termSpaceManager, atlasFilter);
            dxp.setOldCrtxml(oldCrtxml);
            dxp.addDescripteurs(atlas.getDescripteurs());
            LiensXMLPart lxp = new LiensXMLPart(getXMLWriter(), termSpaceManager, atlasFilter, scriptFamily);
            lxp.setOldCrtxml(oldCrtxml);
            lxp.addLiens(atlas.getLiens());
        }
        closeTag("atlas");
    }


    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }

}
