/*
 * Writes an Atlas structure as XML through the inherited XMLPart tag methods. The output is a
 * structure element holding one element per grille, then the families grille; each grille holds
 * its first-level contextes, which recurse into their children. The oldCrtxml flag must be set
 * before writing, and it switches between two formats. The old format writes grl and nomgrille
 * attributes and a hex color element, while the newer one writes a name attribute and generic
 * attribute elements. Labels in both are filtered by the language filter of the AtlasFilter given
 * at construction.
 */
package net.cybenix.atlas.xml.api;

import java.io.IOException;

import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.AtlasFilter;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.Structure;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.awt.ColorUtils;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class StructureXMLPart extends XMLPart {

    private final AtlasFilter atlasFilter;
    /**
     * Defaults to false, so the newer format is written unless setOldCrtxml(true) is called before
     * addStructure.
     */
    private boolean oldCrtxml = false;

    public StructureXMLPart(XMLWriter xmlWriter, AtlasFilter atlasFilter) {
        super(xmlWriter);
        this.atlasFilter = atlasFilter;
    }

    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }

    public void addStructure(Structure structure) throws IOException {
        openTag("structure");
        GrilleList grilleList = structure.getGrilleList();
        int grilleCount = grilleList.getGrilleCount();
        for (int i = 0; i < grilleCount; i++) {
            addGrille(grilleList.getGrille(i));
        }
        Grille familles = structure.getGrilleDesFamilles();
        // The families grille is written only when it has at least one first-level contexte, so an
        // empty one produces no element at all.
        if (familles.getFirstLevelContexteList().getContexteCount() > 0) {
            addGrille(familles);
        }
        closeTag("structure");
    }

    private void addGrille(Grille grille) throws IOException {
        String tag;
        String grilleName = grille.getGrilleName();
        // A grille with an empty name becomes a bare familles element with no name, labels or
        // attributes; tag is kept so closeTag matches whichever element was opened.
        if (grilleName.length() == 0) {
            tag = "familles";
            openTag(tag);
        } else {
            tag = "grille";
            startOpenTag(tag);
            if (oldCrtxml) {
                addAttribute("grl", grilleName);
                addAttribute("nomgrille", grilleName);
            } else {
                addAttribute("name", grilleName);
            }
            endOpenTag();
            XMLUtils.addLibElements(this, grille.getLabels(), atlasFilter.getLangFilter());
            if (!oldCrtxml) {
                AttributeUtils.addAttributes(this, grille.getAttributes());
            } else {
                addSimpleElement("color", ColorUtils.toHexFormat(AtlasAttributes.getColor(grille)));
            }
        }
        ContexteList liste = grille.getFirstLevelContexteList();
        int contexteCount = liste.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            addContexte(liste.getContexte(i));
        }
        closeTag(tag);
    }

    private void addContexte(Contexte contexte) throws IOException {
        startOpenTag("contexte");
        addAttribute("idctxt", contexte.getIdctxt());
        // Active contextes omit the attribute, so only inactive ones carry active="0".
        if (!contexte.isActive()) {
            addAttribute("active", "0");
        }
        endOpenTag();
        XMLUtils.addLibElements(this, contexte.getLabels(), atlasFilter.getLangFilter());
        if (!oldCrtxml) {
            AttributeUtils.addAttributes(this, contexte.getAttributes());
        } else {
            addSimpleElement("color", ColorUtils.toHexFormat(AtlasAttributes.getColor(contexte)));
        }
        ContexteList liste = contexte.getChildren();
        int contexteCount = liste.getContexteCount();
        // Recursion follows children to any depth, and each contexte element is closed only after
        // all its descendants.
        for (int i = 0; i < contexteCount; i++) {
            addContexte(liste.getContexte(i));
        }
        closeTag("contexte");
    }

}
