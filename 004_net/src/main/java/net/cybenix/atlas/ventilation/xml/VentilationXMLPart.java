/*
 * Serializes a Ventilation as XML through the inherited XMLPart writer. The output is a
 * ventilation element holding the name as a URI string, then a root element, then one secteur
 * element for each first-level sector. Each sector is written recursively: its term, then its
 * liaisons, then its child sectors nested inside the same secteur element, so the XML tree mirrors
 * the sector tree. Every term, whether it is the root, a sector or a liaison target, goes through
 * one helper that chooses its attributes from the term type code.
 */
package net.cybenix.atlas.ventilation.xml;

import java.io.IOException;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.ventilation.Liaison;
import net.cybenix.atlas.ventilation.LiaisonList;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.SecteurList;
import net.cybenix.atlas.ventilation.Ventilation;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class VentilationXMLPart extends XMLPart {


    public VentilationXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }


    public void addVentilation(Ventilation ventilation) throws IOException {
        openTag("ventilation");
        addSimpleElement("ventilationname", ventilation.getVentilationName().toUriString());
        Term root = ventilation.getRoot();
        // A missing root still produces an empty root element, so a root element always follows
        // the name.
        if (root == null) {
            addEmptyElement("root");
        } else {
            openTag("root");
            addTerm(root);
            closeTag("root");
        }
        SecteurList secteurList = ventilation.getFirstLevelSecteurList();
        int secteurCount = secteurList.getSecteurCount();
        for (int i = 0; i < secteurCount; i++) {
            Secteur secteur = secteurList.getSecteur(i);
            addSecteur(secteur);
        }
        closeTag("ventilation");
    }

    /**
     * Writes a termeinatlas element whose attributes depend on the term type code. All attributes
     * must be added between startOpenTag and endOpenTag, before the label children are written.
     * For example, type 2 (a Grille named g) gives type=grille, grl=g and name=g, while types 5, 6
     * and 7 carry only a type attribute. Any other code throws IllegalArgumentException after the
     * tag has already been started.
     */
    private void addTerm(Term term) throws IOException {
        startOpenTag("termeinatlas");
        short type = term.getTermType();
        switch (type) {
            case 4:
                addAttribute("type", "famille");
                addAttribute("idctxt", ((Contexte) term).getIdctxt());
                break;
            case 1:
                addAttribute("type", "descripteur");
                addAttribute("iddesc", ((Descripteur) term).getIddesc().toString());
                break;
            case 3:
                addAttribute("type", "contexte");
                Contexte contexte = (Contexte) term;
                String grl = contexte.getGrille().getGrilleName();
                addAttribute("grl", grl);
                addAttribute("grille", grl);
                addAttribute("idctxt", contexte.getIdctxt());
                break;
            case 2:
                addAttribute("type", "grille");
                String name = ((Grille) term).getGrilleName();
                addAttribute("grl", name);
                addAttribute("name", name);
                break;
            case 6:
                addAttribute("type", "special:sansfamille");
                break;
            case 5:
                addAttribute("type", "special:horsgrille");
                break;
            case 7:
                addAttribute("type", "special:familles");
                break;
            default:
                throw new IllegalArgumentException("Illegal TermType");
        }
        endOpenTag();
        XMLUtils.addLibElements(this, term.getLabels());
        closeTag("termeinatlas");
    }

    private void addSecteur(Secteur secteur) throws IOException {
        startOpenTag("secteur");
        // The active attribute is written only for an inactive sector, so its absence means the
        // sector is active.
        if (!(secteur.isActive())) {
            addAttribute("active", "false");
        }
        endOpenTag();
        Term term = secteur.getSecteurTerm();
        addTerm(term);
        LiaisonList liaisonList = secteur.getLiaisonList();
        int liaisonCount = liaisonList.getLiaisonCount();
        for (int i = 0; i < liaisonCount; i++) {
            Liaison liaison = liaisonList.getLiaison(i);
            writeLiaison(liaison);
        }
        // Children are written after the liaisons and before closeTag, which gives depth-first
        // nesting.
        SecteurList secteurList = secteur.getChildren();
        int secteurCount = secteurList.getSecteurCount();
        for (int i = 0; i < secteurCount; i++) {
            Secteur child = secteurList.getSecteur(i);
            addSecteur(child);
        }
        closeTag("secteur");
    }

    private void writeLiaison(Liaison liaison) throws IOException {
        openTag("liaison");
        Term term = liaison.getTerm();
        addTerm(term);
        closeTag("liaison");
    }

}
