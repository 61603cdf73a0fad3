/*
 * Writes an atlas's descripteurs as a descripteurs XML element. It writes one infamille element
 * for each famille of the grille des familles that has descripteurs, in list order, and then one
 * sansfamille element for descripteurs without a famille. Each descripteur that the AtlasFilter
 * accepts gets its iddesc formatted by the TermSpaceManager, its labels limited by the filter's
 * language filter, and its attributes unless oldCrtxml is set. setOldCrtxml must be called before
 * addDescripteurs to change the output.
 */
package net.cybenix.atlas.xml.api;

import java.io.IOException;

import net.cybenix.atlas.AtlasFilter;
import net.cybenix.atlas.TermSpaceManager;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class DescripteursXMLPart extends XMLPart {

    /**
     * Defaults to false, so attributes are written unless this flag is turned on.
     */
    private boolean oldCrtxml;
    private final TermSpaceManager termSpaceManager;
    private final AtlasFilter atlasFilter;

    public DescripteursXMLPart(XMLWriter xmlWriter, TermSpaceManager termSpaceManager, AtlasFilter atlasFilter) {
        super(xmlWriter);
        this.termSpaceManager = termSpaceManager;
        this.atlasFilter = atlasFilter;
    }

    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }

    public void addDescripteurs(Descripteurs descripteurs) throws IOException {
        openTag("descripteurs");
        Structure structure = descripteurs.getAtlas().getStructure();
        ContexteList liste = StructureUtils.getContexteList(structure.getGrilleDesFamilles(), false);
        int contexteCount = liste.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            Contexte famille = liste.getContexte(i);
            DescripteurList infamilleDescripteurList = descripteurs.getInFamilleDescripteurList(famille);
            int descripteurCount = infamilleDescripteurList.getDescripteurCount();
            // The test uses the count before filtering, so a famille whose descripteurs are all
            // rejected still gets an empty infamille element.
            if (descripteurCount > 0) {
                startOpenTag("infamille");
                addAttribute("idctxt", famille.getIdctxt());
                endOpenTag();
                for (int j = 0; j < descripteurCount; j++) {
                    Descripteur descripteur = infamilleDescripteurList.getDescripteur(j);
                    if (atlasFilter.acceptDescripteur(descripteur)) {
                        addDescripteur(descripteur);
                    }
                }
                closeTag("infamille");
            }
        }
        // Descripteurs without a famille are fetched with the same lookup as the others, using the
        // special sansfamille contexte of the structure.
        DescripteurList sansfamilleDescripteurList = descripteurs.getInFamilleDescripteurList(StructureUtils.getSansfamilleContexte(structure));
        int descripteurCount = sansfamilleDescripteurList.getDescripteurCount();
        // As with the families, an empty sansfamille element is written when all of its
        // descripteurs are filtered out.
        if (descripteurCount > 0) {
            openTag("sansfamille");
            for (int i = 0; i < descripteurCount; i++) {
                Descripteur descripteur = sansfamilleDescripteurList.getDescripteur(i);
                if (atlasFilter.acceptDescripteur(descripteur)) {
                    addDescripteur(descripteur);
                }
            }
            closeTag("sansfamille");
        }
        closeTag("descripteurs");
    }

    private void addDescripteur(Descripteur descripteur) throws IOException {
        startOpenTag("descripteur");
        // The iddesc text comes from the TermSpaceManager, not from Iddesc.toString.
        addAttribute("iddesc", termSpaceManager.toString(descripteur.getIddesc()));
        endOpenTag();
        XMLUtils.addLibElements(this, descripteur.getLabels(), atlasFilter.getLangFilter());
        // In oldCrtxml mode only the iddesc and the labels are written, and no attribute children
        // are output.
        if (!oldCrtxml) {
            AttributeUtils.addAttributes(this, descripteur.getAttributes());
        }
        closeTag("descripteur");
    }

}
