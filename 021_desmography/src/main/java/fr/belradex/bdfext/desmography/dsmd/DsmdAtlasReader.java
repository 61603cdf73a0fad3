/*
 * Fills an atlas from the root element of a DSMD document, inside the caller's edit session. read
 * walks conf and atlas, and atlas walks metadata, structure, descripteurs and liens. Every term
 * goes through getTerm, whose termMap makes each identifier stand for one Motcle across the whole
 * document, and readTerm puts the labels and attributes of its element on that term. contexteMap,
 * filled while reading structure, is what readLiens uses to turn ctxt ids into sectors, so a ctxt
 * resolves only if its grille or subsector was read first. Each relation is added only when a
 * check finds it missing, and the two counters count only what was created.
 */
package fr.belradex.bdfext.desmography.dsmd;

import fr.belradex.bdfext.desmography.DsmSpace;
import fr.belradex.bdfext.desmography.DsmdConfSpace;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.atlas.RelationEditor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.ExistingIdException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.fichotheque.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.CheckedNameSpace;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LabelChangeBuilder;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Element;


/**
 * Reads a DSMD document (as DsmdXMLPart writes it) into an atlas: descripteurs, grilles and
 * contextes become terms (by iddesc/idctxt/name: the term of that id when it exists, else a new
 * term of that id when it is a free number), grilles the grids, nested contextes the subsectors
 * and subfamilies, infamille the family members, lhg the hierarchies; labels and attributes are
 * put on the terms, conf params and metadata on the thesaurus metadata. What already exists is
 * kept: a relation is added only when missing.
 */
public class DsmdAtlasReader {

    private final Atlas atlas;
    private final FichothequeEditor fichothequeEditor;
    private final ThesaurusEditor thesaurusEditor;
    private final RelationEditor relationEditor;
    /**
     * Descripteur, contexte and grid identifiers share this one map, so iddesc 5 and idctxt 5 give
     * the same term, created and counted once.
     */
    private final Map<String, Motcle> termMap = new HashMap<String, Motcle>();
    /**
     * Holds only grids and the contextes nested under grids, keyed by name or idctxt. Families are
     * left out, so a ctxt naming one is not used as a sector.
     */
    private final Map<String, Motcle> contexteMap = new HashMap<String, Motcle>();
    private int termCount = 0;
    private int relationCount = 0;

    public DsmdAtlasReader(Atlas atlas, RelationEditor relationEditor) {
        this.atlas = atlas;
        this.relationEditor = relationEditor;
        this.fichothequeEditor = relationEditor.getFichothequeEditor();
        this.thesaurusEditor = fichothequeEditor.getThesaurusEditor(atlas.getTermThesaurus());
    }

    public int getTermCount() {
        return termCount;
    }

    public int getRelationCount() {
        return relationCount;
    }

    public void read(Element root) throws ErrorMessageException {
        // Only conf and atlas children are read; any other tag is ignored.
        DOMUtils.readChildren(root, (element) -> {
            switch (element.getTagName()) {
                case "conf" -> readConf(element);
                case "atlas" -> readAtlas(element);
            }
        });
    }

    private void readConf(Element element) {
        // All params go into one builder, applied once to the thesaurus metadata under the DSMD
        // conf namespace. A value is split on semicolons, so value="a;b" gives two values, a and
        // b.
        AttributeChangeBuilder builder = new AttributeChangeBuilder();
        DOMUtils.readChildren(element, (param) -> {
            if (param.getTagName().equals("param")) {
                AttributeKey key = AttributeKey.build(DsmdConfSpace.NAMESPACE, param.getAttribute("name"));
                for (String value : param.getAttribute("value").split(";")) {
                    builder.appendValue(key, value);
                }
            }
        });
        fichothequeEditor.changeAttributes(getMetadata(), builder.toAttributeChange());
    }

    private void readAtlas(Element element) {
        DOMUtils.readChildren(element, (child) -> {
            switch (child.getTagName()) {
                case "metadata" -> readMetadata(child);
                case "structure" -> readStructure(child);
                case "descripteurs" -> readDescripteurs(child);
                case "liens" -> readLiens(child);
            }
        });
    }

    private void readMetadata(Element element) {
        ThesaurusMetadata metadata = getMetadata();
        DOMUtils.readChildren(element, (child) -> {
            switch (child.getTagName()) {
                case "titre" -> DOMUtils.readChildren(child, (lib) -> {
                    if (lib.getTagName().equals("lib")) {
                        // Titles go straight into the metadata title map, one per xml:lang, with
                        // surrounding white space trimmed.
                        metadata.getTitleMap().put(Lang.build(lib.getAttribute("xml:lang")), lib.getTextContent().trim());
                    } else if (lib.getTagName().equals("attr")) {
                        // Each attr element is applied as its own change, so several attr children
                        // give several changes to the metadata.
                        AttributeChangeBuilder builder = new AttributeChangeBuilder();
                        readAttr(lib, builder);
                        fichothequeEditor.changeAttributes(metadata, builder.toAttributeChange());
                    }
                });
                case "langs" -> DOMUtils.readChildren(child, (lang) -> {
                    Lang value = Lang.build(lang.getTextContent().trim());
                    // A language already authorized is not added again.
                    if (!metadata.getAuthorizedLangList().contains(value)) {
                        metadata.getAuthorizedLangList().add(value);
                    }
                });
            }
        });
    }

    private void readStructure(Element element) {
        DOMUtils.readChildren(element, (child) -> {
            switch (child.getTagName()) {
                case "grille" -> {
                    // A grille is keyed by its name attribute, both as the term identifier and in
                    // contexteMap. It is declared a grid only if it is not one already, and its
                    // nested contextes become subsectors.
                    Motcle grid = readTerm(child, child.getAttribute("name"));
                    contexteMap.put(child.getAttribute("name"), grid);
                    if (!AtlasUtils.getGridsList(atlas).contains(grid)) {
                        relationEditor.addGrid(grid);
                        relationCount++;
                    }
                    readContextes(child, grid, "subsectors");
                }
                case "familles" -> DOMUtils.readChildren(child, (contexte) -> {
                    if (contexte.getTagName().equals("contexte")) {
                        // Under familles, each contexte becomes a root family unless it already is
                        // one, and its nested contextes become subfamilies.
                        Motcle family = readTerm(contexte, contexte.getAttribute("idctxt"));
                        if (!AtlasUtils.getRootFamiliesList(atlas).contains(family)) {
                            relationEditor.addRootFamily(family);
                            relationCount++;
                        }
                        readContextes(contexte, family, "subfamilies");
                    }
                });
            }
        });
    }

    /**
     * Recursive: each contexte is attached to parent with the relation type, then its own
     * contextes are attached to it, at any depth.
     */
    private void readContextes(Element parentElement, Motcle parent, String relationType) {
        DOMUtils.readChildren(parentElement, (contexte) -> {
            if (contexte.getTagName().equals("contexte")) {
                String idctxt = contexte.getAttribute("idctxt");
                Motcle term = readTerm(contexte, idctxt);
                if (relationType.equals("subsectors")) {
                    contexteMap.put(idctxt, term);
                }
                // The term is linked only when it is not already among the inferiors of the
                // parent's superior relation of that type, so a link already present is neither
                // added again nor counted.
                if (!AtlasUtils.getTermList(atlas, relationEditor.getSuperiorRelation(parent, relationType), "inferior").contains(term)) {
                    if (relationType.equals("subsectors")) {
                        relationEditor.addSubsector(parent, term);
                    } else {
                        relationEditor.addSubfamily(parent, term);
                    }
                    relationCount++;
                }
                // Only active="0" writes the DsmSpace active attribute. An absent attribute reads
                // as an empty string and, like any other value, leaves the term unchanged.
                if (contexte.getAttribute("active").equals("0")) {
                    AttributeChangeBuilder builder = new AttributeChangeBuilder();
                    builder.appendValue(DsmSpace.ACTIVE_KEY, "0");
                    fichothequeEditor.changeAttributes(term, builder.toAttributeChange());
                }
                readContextes(contexte, term, relationType);
            }
        });
    }

    private void readDescripteurs(Element element) {
        DOMUtils.readChildren(element, (child) -> {
            switch (child.getTagName()) {
                case "infamille" -> {
                    // The family comes through getTerm, not readTerm, so labels on the infamille
                    // element itself are not read. An idctxt not seen before yields a new term.
                    Motcle family = getTerm(child.getAttribute("idctxt"));
                    // Every element child is treated as a descripteur, whatever its tag, and is
                    // joined to the family unless it is already a member.
                    DOMUtils.readChildren(child, (descripteur) -> {
                        Motcle term = readTerm(descripteur, descripteur.getAttribute("iddesc"));
                        if (!AtlasUtils.getTermList(atlas, relationEditor.getSuperiorRelation(family, "family"), "inferior").contains(term)) {
                            relationEditor.addFamilyMember(family, term);
                            relationCount++;
                        }
                    });
                }
                // Descripteurs without a family are only created or relabelled; no relation is
                // added.
                case "sansfamille" -> DOMUtils.readChildren(child, (descripteur) -> readTerm(descripteur, descripteur.getAttribute("iddesc")));
            }
        });
    }

    /**
     * Each lhg: the superior, its sector when a ctxt is given, then the inferiors.
     */
    private void readLiens(Element element) {
        DOMUtils.readChildren(element, (lhg) -> {
            if (!lhg.getTagName().equals("lhg")) {
                return;
            }
            // A desc inside desc-ctxt is a superior, a ctxt inside it is a sector, and a desc
            // directly under lhg is an inferior. A ctxt absent from contexteMap is dropped.
            List<Motcle> superiors = new ArrayList<Motcle>();
            List<Motcle> sectors = new ArrayList<Motcle>();
            List<Motcle> inferiors = new ArrayList<Motcle>();
            DOMUtils.readChildren(lhg, (child) -> {
                if (child.getTagName().equals("desc-ctxt")) {
                    DOMUtils.readChildren(child, (part) -> {
                        if (part.getTagName().equals("desc")) {
                            superiors.add(getTerm(part.getAttribute("iddesc")));
                        } else if (part.getTagName().equals("ctxt")) {
                            Motcle sector = contexteMap.get(part.getAttribute("idctxt"));
                            if (sector != null) {
                                sectors.add(sector);
                            }
                        }
                    });
                } else if (child.getTagName().equals("desc")) {
                    inferiors.add(getTerm(child.getAttribute("iddesc")));
                }
            });
            // Adds one hierarchy per superior and inferior pair, each with the whole sector list:
            // two superiors and three inferiors give up to six, skipping pairs that already have a
            // standard hierarchy with those sectors. An lhg with no superior or no inferior adds
            // nothing.
            for (Motcle superior : superiors) {
                for (Motcle inferior : inferiors) {
                    if (AtlasUtils.getStandardHierarchyRelation(atlas, superior, inferior, sectors) == null) {
                        relationEditor.addHierarchy(Collections.singletonList(superior), Collections.singletonList(inferior), sectors);
                        relationCount++;
                    }
                }
            }
        });
    }

    /**
     * The term of the identifier, with the labels and attributes of the element.
     */
    private Motcle readTerm(Element element, String identifier) {
        Motcle term = getTerm(identifier);
        LabelChangeBuilder labelChangeBuilder = new LabelChangeBuilder();
        AttributeChangeBuilder attributeChangeBuilder = new AttributeChangeBuilder();
        DOMUtils.readChildren(element, (child) -> {
            if (child.getTagName().equals("lib")) {
                // A lib whose CleanedString is null sets no label for its language.
                CleanedString text = CleanedString.newInstance(child.getTextContent());
                if (text != null) {
                    labelChangeBuilder.putLabel(Lang.build(child.getAttribute("xml:lang")), text);
                }
            } else if (child.getTagName().equals("attr")) {
                readAttr(child, attributeChangeBuilder);
            }
        });
        net.fichotheque.utils.ThesaurusUtils.changeMotcleLabels(thesaurusEditor, term, labelChangeBuilder.toLabelChange());
        // The attribute change is applied even when no attr child was found.
        fichothequeEditor.changeAttributes(term, attributeChangeBuilder.toAttributeChange());
        return term;
    }

    private static void readAttr(Element element, AttributeChangeBuilder builder) {
        // The namespace comes from ns and the key from key. Every child element's text becomes one
        // value, so an attr with three children gives a three-valued attribute.
        AttributeKey key = AttributeKey.build(CheckedNameSpace.build(element.getAttribute("ns")), element.getAttribute("key"));
        DOMUtils.readChildren(element, (val) -> builder.appendValue(key, val.getTextContent()));
    }

    private Motcle getTerm(String identifier) {
        // A cached identifier returns its term with no further lookup or count.
        Motcle term = termMap.get(identifier);
        if (term != null) {
            return term;
        }
        // A numeric identifier is looked up as a motcle id: "12" gives motcle 12 if it exists. A
        // non-numeric identifier skips the lookup and leaves id at -1.
        int id = -1;
        try {
            id = Integer.parseInt(identifier);
            term = atlas.getTermThesaurus().getMotcleById(id);
        } catch (NumberFormatException nfe) {
        }
        if (term == null) {
            // When no motcle was found, one is created with that id and counted in termCount.
            // ExistingIdException and ParseException are rethrown as unchecked
            // ShouldNotOccurException.
            try {
                term = thesaurusEditor.createMotcle(id, null);
            } catch (ExistingIdException | ParseException e) {
                throw new ShouldNotOccurException(e);
            }
            termCount++;
        }
        // Found and created terms alike are cached, so "12" met again later is neither looked up
        // nor counted.
        termMap.put(identifier, term);
        return term;
    }

    private ThesaurusMetadata getMetadata() {
        return atlas.getTermThesaurus().getThesaurusMetadata();
    }

    /**
     * Parses an uploaded DSMD document and checks its root, before anything is created.
     */
    public static org.w3c.dom.Document parse(java.io.InputStream inputStream) throws ErrorMessageException {
        // SAX and IO failures become ErrorMessageException with their localized message, and a
        // root other than dsmd is rejected, so callers get a document only when its root element
        // is dsmd.
        try {
            org.w3c.dom.Document document = DOMUtils.newDocumentBuilder().parse(inputStream);
            Element root = document.getDocumentElement();
            if (!root.getTagName().equals("dsmd")) {
                throw new ErrorMessageException("_ error.wrong.xml.root", root.getTagName(), "dsmd");
            }
            return document;
        } catch (org.xml.sax.SAXException saxe) {
            throw new ErrorMessageException("_ error.exception.xml.sax", saxe.getLocalizedMessage());
        } catch (java.io.IOException ioe) {
            throw new ErrorMessageException("_ error.exception.io", ioe.getLocalizedMessage());
        }
    }

}
