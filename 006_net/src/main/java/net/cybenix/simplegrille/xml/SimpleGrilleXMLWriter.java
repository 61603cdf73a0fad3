/*
 * Writes atlases and their structure as XML through the inherited DefaultXMLWriter tag calls,
 * using the same element and attribute names the DOM readers in this package consume.
 * appendSimpleGrille writes one atlas: prefix, labels, optional ui-pattern, its structure and, in
 * the prefix-less variant only, its child descriptors. appendSimpleGrilleCompil writes a single
 * shared structure followed by one simple-atlas element per atlas. Attributes are only added
 * between startOpenTag and endOpenTag or closeEmptyTag, and every opened tag is closed in reverse
 * order, so the nesting of calls mirrors the nesting of the output.
 */
package net.cybenix.simplegrille.xml;

import java.awt.Color;
import java.io.IOException;
import java.util.Collection;

import net.cybenix.simplegrille.api.SimpleAtlas;
import net.cybenix.simplegrille.api.SimpleContexte;
import net.cybenix.simplegrille.api.SimpleContexteList;
import net.cybenix.simplegrille.api.SimpleDescripteurFils;
import net.cybenix.simplegrille.api.SimpleDescripteurFilsList;
import net.cybenix.simplegrille.api.SimpleDescripteurPere;
import net.cybenix.simplegrille.api.SimpleFamille;
import net.cybenix.simplegrille.api.SimpleStructure;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.ColorUtils;
import net.ixsavex.util.xml.DefaultXMLWriter;
import net.ixsavex.util.xml.XMLUtils;

public class SimpleGrilleXMLWriter extends DefaultXMLWriter {


    /**
     * Variante sans préfixe
     */
    public void appendSimpleGrille(SimpleAtlas simpleAtlas) throws IOException {
        // With no prefix override the atlas's own prefix is used, and its child descriptor list is
        // written too.
        appendSimpleGrille(simpleAtlas, null, true);
    }
    
    public void appendSimpleGrille(String newPrefixe, SimpleAtlas simpleAtlas) throws IOException {
        // Supplying a prefix also drops the child descriptor list from the output; an empty string
        // still falls back to the atlas prefix.
        appendSimpleGrille(simpleAtlas, newPrefixe, false);
    }

    private void appendSimpleGrille(SimpleAtlas simpleAtlas, String newPrefixe, boolean withDescripteursFils) throws IOException {
        openTag("simple-grille");
        // A null or empty override falls back to the atlas's stored prefix, so the prefixe element
        // is always written.
        if (newPrefixe == null || newPrefixe.length() == 0) {
            newPrefixe = simpleAtlas.getPrefixe();
        }
        appendPrefixe(newPrefixe);
        XMLUtils.addLibElements(this, simpleAtlas.getLabels());
        appendUiPattern(simpleAtlas.getUiPatternString());
        appendSimpleStructure(simpleAtlas.getSimpleStructure());
        if (withDescripteursFils) {
            appendDescripteurFilsList(simpleAtlas.getAutoIncrement(), simpleAtlas.getSimpleDescripteurFilsList());
        }
        closeTag("simple-grille");
    }

    public void appendSimpleGrilleCompil(Collection<SimpleAtlas> simpleAtlasCollection, SimpleStructure simpleStructure) throws IOException {
        openTag("simple-grille-compil");
        // The structure is written exactly once, before any atlas: an explicit simpleStructure
        // wins; otherwise the first atlas's structure is used and later atlases' structures are
        // ignored. For example, three atlases with a null structure give the first atlas's
        // structure followed by three simple-atlas elements; an empty collection with a null
        // structure gives an empty simple-grille-compil.
        boolean premier = true;
        if (simpleStructure != null) {
            premier = false;
            appendSimpleStructure(simpleStructure);
        }
        for (SimpleAtlas simpleAtlas : simpleAtlasCollection) {
            if (premier) {
                premier = false;
                appendSimpleStructure(simpleAtlas.getSimpleStructure());
            }
            openTag("simple-atlas");
            appendPrefixe(simpleAtlas.getPrefixe());
            XMLUtils.addLibElements(this, simpleAtlas.getLabels());
            // Inside a compilation the child descriptors are always included, unlike the prefixed
            // single-atlas variant.
            appendDescripteurFilsList(simpleAtlas.getAutoIncrement(), simpleAtlas.getSimpleDescripteurFilsList());
            closeTag("simple-atlas");
        }
        closeTag("simple-grille-compil");
    }


    private void appendPrefixe(String prefixe) throws IOException {
        addSimpleElement("prefixe", prefixe);
    }

    private void appendUiPattern(String uiPatternString) throws IOException {
        // A null pattern omits the element entirely instead of writing an empty one.
        if (uiPatternString != null) {
            addSimpleElement("ui-pattern", uiPatternString);
        }
    }

    public void appendSimpleStructure(SimpleStructure simpleStructure) throws IOException {
        openTag("simple-structure");
        openTag("langs");
        // Each language is written as its toString form, the text the reader later hands back to
        // Lang.parse.
        for (Lang lang : simpleStructure.getLangs()) {
            addSimpleElement("lang", lang.toString());
        }
        closeTag("langs");
        // Context lists are written with no enclosing wrapper element, directly under
        // simple-structure.
        int listCount = simpleStructure.getSimpleContexteListCount();
        for (int i = 0; i < listCount; i++) {
            appendSimpleContexteList(simpleStructure.getSimpleContexteList(i));
        }
        int familleCount = simpleStructure.getSimpleFamilleCount();
        // The family wrapper is omitted when there are no families, whereas the parent descriptor
        // wrapper below is always written, even when empty.
        if (familleCount > 0) {
            openTag("simple-famille-list");
            for (int i = 0; i < familleCount; i++) {
                SimpleFamille simpleFamille = simpleStructure.getSimpleFamille(i);
                startOpenTag("simple-famille");
                addAttribute("idfamille", simpleFamille.getIdfamille());
                Color color = simpleFamille.getColor();
                // A missing color writes no attribute; the reader then leaves the color null.
                if (color != null) {
                    addAttribute("color", ColorUtils.toHexFormat(color));
                }
                endOpenTag();
                XMLUtils.addLibElements(this, simpleFamille.getLabels());
                closeTag("simple-famille");
            }
            closeTag("simple-famille-list");
        }
        openTag("simple-descripteur-pere-list");
        int descripteurCount = simpleStructure.getSimpleDescripteurPereCount();
        for (int i = 0; i < descripteurCount; i++) {
            SimpleDescripteurPere simpleDescripteur = simpleStructure.getSimpleDescripteurPere(i);
            SimpleContexteList simpleContexteList = simpleDescripteur.getSimpleContexteList();
            startOpenTag("simple-descripteur-pere");
            addAttribute("iddesc", simpleDescripteur.getIddesc());
            // A descriptor without a family gets no idfamille attribute, which the reader turns
            // back into null.
            SimpleFamille simpleFamille = simpleDescripteur.getSimpleFamille();
            if (simpleFamille != null) {
                addAttribute("idfamille", simpleFamille.getIdfamille());
            }
            addAttribute("contexte-list-name", simpleContexteList.getName());
            endOpenTag();
            // Expected child counts are written per context of the descriptor's own context list,
            // one fils-list-length element for each context.
            if (simpleDescripteur.hasExpectedFilsCount()) {
                int ct = simpleContexteList.getSimpleContexteCount();
                for (int j = 0; j < ct; j++) {
                    SimpleContexte simpleContexte = simpleContexteList.getSimpleContexte(j);
                    int itg = simpleDescripteur.getExpectedFilsCount(simpleContexte);
                    // Only positive counts are written; the reader drops zero or negative values
                    // anyway, so a count of 0 and an absent count read back the same.
                    if (itg > 0) {
                        startOpenTag("fils-list-length");
                        addAttribute("idctxt", simpleContexte.getIdctxt());
                        addAttribute("value", itg);
                        closeEmptyTag();
                    }
                }
            }
            XMLUtils.addLibElements(this, simpleDescripteur.getLabels());
            closeTag("simple-descripteur-pere");
        }
        closeTag("simple-descripteur-pere-list");
        closeTag("simple-structure");
    }

    private void appendSimpleContexteList(SimpleContexteList simpleContexteListe) throws IOException {
        startOpenTag("simple-contexte-list");
        addAttribute("name", simpleContexteListe.getName());
        Color listColor = simpleContexteListe.getColor();
        if (listColor != null) {
            addAttribute("color", ColorUtils.toHexFormat(listColor));
        }
        endOpenTag();
        XMLUtils.addLibElements(this, simpleContexteListe.getLabels());
        int contexteCount = simpleContexteListe.getSimpleContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            SimpleContexte simpleContexte = simpleContexteListe.getSimpleContexte(i);
            startOpenTag("simple-contexte");
            addAttribute("idctxt", simpleContexte.getIdctxt());
            Color color = simpleContexte.getColor();
            if (color != null) {
                addAttribute("color", ColorUtils.toHexFormat(color));
            }
            endOpenTag();
            XMLUtils.addLibElements(this, simpleContexte.getLabels());
            closeTag("simple-contexte");
        }
        closeTag("simple-contexte-list");
    }

    public void appendDescripteurFilsList(int autoIncrement, SimpleDescripteurFilsList list) throws IOException {
        int count = list.getSimpleDescripteurFilsCount();
        // An empty list writes nothing at all, so the auto-increment value is not written in that
        // case either.
        if (count == 0) {
            return;
        }
        startOpenTag("simple-descripteur-fils-list");
        addAttribute("auto-increment", autoIncrement);
        endOpenTag();
        for (int i = 0; i < count; i++) {
            SimpleDescripteurFils sdf = list.getSimpleDescripteurFils(i);
            startOpenTag("simple-descripteur-fils");
            addAttribute("iddesc", sdf.getIddesc());
            SimpleDescripteurPere sdp = sdf.getSimpleDescripteurPere();
            // Each child descriptor refers to its parent and context by identifier only; the
            // reader resolves them through pere-iddesc and idctxt.
            addAttribute("pere-iddesc", sdp.getIddesc());
            SimpleContexte contexte = sdf.getSimpleContexte();
            addAttribute("idctxt", contexte.getIdctxt());
            endOpenTag();
            XMLUtils.addLibElements(this, sdf.getLabels());
            closeTag("simple-descripteur-fils");
        }
        closeTag("simple-descripteur-fils-list");
    }


}
