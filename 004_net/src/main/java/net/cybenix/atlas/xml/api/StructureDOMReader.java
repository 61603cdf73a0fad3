/*
 * Rebuilds an atlas structure from a DOM element through the StructureEditor. Each grille child
 * creates a new named grille, while familles fills the existing grille des familles.
 * readGrilleChildren and readContexte call each other, so contextes nest to any depth; each is
 * created in its grille and attached to the contexte it was found in. Each failure is reported to
 * the error handler and skips only that element with its content. The XPath strings built along
 * the way serve only those reports.
 */
package net.cybenix.atlas.xml.api;

import java.text.ParseException;

import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ExistingGrilleNameException;
import net.cybenix.atlas.structure.ExistingIdctxtException;
import net.cybenix.atlas.structure.GrilleEditor;
import net.cybenix.atlas.structure.InvalidGrilleNameException;
import net.cybenix.atlas.structure.InvalidIdctxtException;
import net.cybenix.atlas.structure.RecursiveException;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.xml.DOMUtils;
import org.w3c.dom.Element;

/**
 * Reads the structure element written by StructureXMLPart: grille elements (name, or grl /
 * nomgrille in the old format), then familles, each with nested contexte elements (idctxt,
 * active="0" when inactive), labels and attributes. The old color element is ignored.
 */
public class StructureDOMReader {

    private final AtlasEditor atlasEditor;
    private final AtlasDOMErrorHandler errorHandler;
    private final AttributeDOMReader attributeDOMReader;

    public StructureDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.errorHandler = errorHandler;
        this.attributeDOMReader = new AttributeDOMReader(atlasEditor, errorHandler);
    }

    public void readStructureElement(Element element, String xpath) {
        DOMUtils.readChildren(element, (child) -> {
            String tagName = child.getTagName();
            if (tagName.equals("grille")) {
                readGrille(child, xpath);
            } else if (tagName.equals("familles")) {
                GrilleEditor grilleEditor = atlasEditor.getStructureEditor().getGrilleEditor(atlasEditor.getAtlas().getStructure().getGrilleDesFamilles());
                readGrilleChildren(child, grilleEditor, null, xpath + "/familles");
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        });
    }

    private void readGrille(Element element, String xpath) {
        // DOM getAttribute returns an empty string for an absent attribute, so length 0 means
        // absent or empty; the fallback order is name, nomgrille, grl.
        String name = element.getAttribute("name");
        if (name.length() == 0) {
            name = element.getAttribute("nomgrille");
        }
        if (name.length() == 0) {
            name = element.getAttribute("grl");
        }
        if (name.length() == 0) {
            errorHandler.missingAttributeError("name", xpath + "/grille");
            return;
        }
        String xp = xpath + "/grille[@name='" + name + "']";
        GrilleEditor grilleEditor;
        try {
            // A duplicate or invalid name skips the whole grille, contextes included.
            grilleEditor = atlasEditor.getStructureEditor().createGrille(name);
        } catch (ExistingGrilleNameException egne) {
            errorHandler.wrongAttributeError("name", name, "existingGrille", xpath + "/grille");
            return;
        } catch (InvalidGrilleNameException igne) {
            errorHandler.wrongAttributeError("name", name, "invalidGrille", xpath + "/grille");
            return;
        }
        readGrilleChildren(element, grilleEditor, null, xp);
    }

    /**
     * Reads labels, attributes and contextes of a grille (parent null) or of a contexte.
     */
    private void readGrilleChildren(Element element, GrilleEditor grilleEditor, Contexte parent, String xp) {
        // Labels and attributes attach to the contexte when there is one, otherwise to the grille.
        Object holder = (parent != null) ? parent : grilleEditor.getGrille();
        // For a grille with an empty name and no parent contexte, lib and attr are not read and
        // fall through to the unknown-tag warning.
        boolean withLabels = (parent != null) || (grilleEditor.getGrille().getGrilleName().length() > 0);
        DOMUtils.readChildren(element, (child) -> {
            String tagName = child.getTagName();
            if (tagName.equals("contexte")) {
                readContexte(child, grilleEditor, parent, xp);
            } else if (withLabels && tagName.equals("lib")) {
                try {
                    Label label = LabelUtils.readLabel(child);
                    if (label != null) {
                        atlasEditor.putLibelle(holder, label);
                    }
                } catch (ParseException pe) {
                    errorHandler.libLangAttributeError(child.getAttribute("xml:lang"), xp + "/lib");
                }
            } else if (withLabels && tagName.equals("attr")) {
                attributeDOMReader.readAttrElement(child, holder, xp);
            } else if (tagName.equals("color")) {
            } else {
                errorHandler.unknownTagWarning(tagName, xp);
            }
        });
    }

    private void readContexte(Element element, GrilleEditor grilleEditor, Contexte parent, String xpath) {
        String idctxt = element.getAttribute("idctxt");
        if (idctxt.length() == 0) {
            errorHandler.missingAttributeError("idctxt", xpath + "/contexte");
            return;
        }
        Contexte contexte;
        try {
            // If creation fails, the contexte is skipped together with all its nested content.
            contexte = grilleEditor.createContexte(idctxt);
        } catch (ExistingIdctxtException | InvalidIdctxtException e) {
            errorHandler.wrongAttributeError("idctxt", idctxt, "existingIdctxt", xpath + "/contexte");
            return;
        }
        // The parent link is set right after creation, so the contexte sits under the element it
        // was nested in before its own children are read.
        if (parent != null) {
            try {
                grilleEditor.setParent(contexte, parent);
            } catch (RecursiveException re) {
            }
        }
        String xp = xpath + "/contexte[@idctxt='" + idctxt + "']";
        readGrilleChildren(element, grilleEditor, contexte, xp);
        // The active flag is applied only after the contexte's content has been read. Any value
        // other than "0", including an absent attribute, leaves it active.
        if (element.getAttribute("active").equals("0")) {
            grilleEditor.setActive(contexte, false);
        }
    }

}
