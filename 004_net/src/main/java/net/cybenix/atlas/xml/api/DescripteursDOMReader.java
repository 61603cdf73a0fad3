/*
 * Loads descripteurs from a DOM tree into an atlas through its editors, sending problems to the
 * error handler instead of throwing. readDescripteursElement stores the base xpath and then runs
 * three nested consumers. The top level handles infamille and sansfamille groups. The group level
 * creates each descripteur and sets its famille. The innermost level puts labels and attributes on
 * that descripteur. Each level extends the xpath of the level above to locate its error reports,
 * and the xpath field is shared state read by every consumer created afterwards.
 */
package net.cybenix.atlas.xml.api;

import java.text.ParseException;
import java.util.function.Consumer;

import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteursEditor;
import net.cybenix.atlas.descripteurs.ExistingIddescException;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.InvalidContexteException;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Element;

public class DescripteursDOMReader {

    private final AtlasEditor atlasEditor;
    private final DescripteursEditor descripteursEditor;
    private final AtlasDOMErrorHandler errorHandler;
    private String xpath;
    private final Grille grilledesfamilles;
    private final AttributeDOMReader attributeDOMReader;

    public DescripteursDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.descripteursEditor = atlasEditor.getDescripteursEditor();
        this.errorHandler = errorHandler;
        this.attributeDOMReader = new AttributeDOMReader(atlasEditor, errorHandler);
        // The grille is captured once at construction, and every idctxt found in an infamille
        // element is resolved against it.
        this.grilledesfamilles = descripteursEditor.getDescripteurs().getAtlas().getStructure().getGrilleDesFamilles();
    }

    /**
     * The xpath is kept in a field so the inner consumer classes can build error locations from
     * it, and each call overwrites it.
     */
    public void readDescripteursElement(Element element, String xpath) {
        this.xpath = xpath;
        DOMUtils.readChildren(element, new DescripteursConsumer());
    }


    private class DescripteursConsumer implements Consumer<Element> {

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("infamille")) {
                Contexte famille = null;
                String idctxt = element.getAttribute("idctxt");
                // A DOM getAttribute returns an empty string for an absent attribute, so a missing
                // idctxt and an empty one are reported alike.
                if (idctxt.length() == 0) {
                    errorHandler.missingAttributeError("idctxt", xpath + "/infamille");
                } else {
                    famille = grilledesfamilles.getContexteByIdctxt(idctxt);
                    if (famille == null) {
                        errorHandler.wrongAttributeError("idctxt", idctxt, "UnknownIdctxt", xpath + "/infamille");
                    } else if (!famille.isActive()) {
                        errorHandler.wrongAttributeError("idctxt", idctxt, "InactiveIdctxt", xpath + "/infamille");
                        // Nulling famille keeps the children readable, but they are then created
                        // without a famille and their errors are located under /sansfamille.
                        famille = null;
                    }
                }
                DOMUtils.readChildren(element, new FamilleConsumer(famille));
            } else if (tagName.equals("sansfamille")) {
                DOMUtils.readChildren(element, new FamilleConsumer(null));
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }

    }


    private class FamilleConsumer implements Consumer<Element> {

        private final Contexte famille;
        private final String xp;

        private FamilleConsumer(Contexte famille) {
            this.famille = famille;
            if (famille == null) {
                xp = xpath + "/sansfamille";
            } else {
                xp = xpath + "/infamille[@idctxt='" + famille.getIdctxt() + "']";
            }
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("descripteur")) {
                String iddescString = element.getAttribute("iddesc");
                if (iddescString.length() == 0) {
                    errorHandler.missingAttributeError("iddesc", xp + "/descripteur");
                    return;
                }
                Iddesc iddesc = Iddesc.parse(iddescString);
                Descripteur descripteur;
                try {
                    descripteur = descripteursEditor.createDescripteur(iddesc.getStringPart(), iddesc.getIntPart());
                } catch (ExistingIddescException eie) {
                    errorHandler.wrongAttributeError("iddesc", iddescString, "ExistingIddesc", xp + "/descripteur");
                    return;
                }
                if (famille != null) {
                    try {
                        descripteursEditor.setFamille(descripteur, famille);
                    } catch (InvalidContexteException ice) {
                        // The famille came from the grille des familles and was checked active, so
                        // an InvalidContexteException here is treated as unreachable.
                        throw new ShouldNotOccurException(ice);
                    }
                }
                DOMUtils.readChildren(element, new DescripteurConsumer(descripteur, xp));
            } else {
                errorHandler.unknownTagWarning(tagName, xp);
            }
        }

    }


    private class DescripteurConsumer implements Consumer<Element> {

        private final Descripteur descripteur;
        private final String xp;

        private DescripteurConsumer(Descripteur descripteur, String xpath) {
            this.descripteur = descripteur;
            // The path uses the created descripteur's Iddesc string rather than the raw attribute
            // text.
            xp = xpath + "/descripteur[@iddesc='" + descripteur.getIddesc().toString() + "']";
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lib")) {
                try {
                    Label libelle = LabelUtils.readLabel(element);
                    // A null label is ignored, so no libelle is put.
                    if (libelle != null) {
                        atlasEditor.putLibelle(descripteur, libelle);
                    }
                } catch (ParseException lie) {
                    // A ParseException from the label is reported as a bad xml:lang value on this
                    // lib element.
                    errorHandler.libLangAttributeError(element.getAttribute("xml:lang"), xp + "/lib");
                }
            } else if (tagName.equals("attr")) {
                String name = element.getAttribute("name");
                // An attr with a non-empty name is the legacy form, and it always returns here, so
                // names other than the known ones are dropped without any report.
                if (name.length() > 0) {
                    Attribute attribute = getOldAttribute(name, element);
                    if (attribute != null) {
                        atlasEditor.putAttribute(descripteur, attribute);
                    }
                    return;
                }
                // Without a name, the element is read in the current attr form by the shared
                // AttributeDOMReader.
                attributeDOMReader.readAttrElement(element, descripteur, xp);
            } else {
                errorHandler.unknownTagWarning(tagName, xp);
            }
        }

        // Maps the legacy "name"/"value" attr form to the known atlas attribute keys
        private Attribute getOldAttribute(String name, Element element) {
            AttributeKey key = null;
            if (name.equals("_url")) {
                key = AtlasAttributes.URL_KEY;
            } else if (name.equals("_poids")) {
                key = AtlasAttributes.POIDS_KEY;
            }
            // Only "_url" and "_poids" map to keys, so a name such as "_autre" gives null.
            if (key == null) {
                return null;
            }
            CleanedString cleanedString = CleanedString.newInstance(element.getAttribute("value"));
            // A null CleanedString means no attribute is built from the value.
            if (cleanedString == null) {
                return null;
            }
            return AttributeBuilder.toAttribute(key, cleanedString);
        }

    }

}
