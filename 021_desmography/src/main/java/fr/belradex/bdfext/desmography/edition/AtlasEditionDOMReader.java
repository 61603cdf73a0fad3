/*
 * Turns an edition XML element into calls on an AtlasEditionBuilder, resolving terms against the
 * atlas's term thesaurus and relations against its relation corpus. read takes the optional
 * confirmation word, then passes each child element to readUnit, which dispatches on the tag name;
 * term-change and hierarchy-creation also go through readTermContent for their label and attr
 * children. The lookups getTerm, getTermList and getRelation log an unknown reference to the
 * shared SourceLogsBuilder and return null, so the whole unit is dropped rather than applied in
 * part. Bad content is logged and skipped rather than thrown.
 */
package fr.belradex.bdfext.desmography.edition;

import fr.belradex.bdfext.desmography.atlas.Atlas;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.logging.SourceLogsBuilder;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LabelChangeBuilder;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Element;


/**
 * Reads an edition document into an AtlasEditionBuilder. Terms are given by id or idalpha, lists
 * of terms separated by spaces. An element that names an unknown term or relation is skipped and
 * logged.
 * <pre>
 * &lt;edition confirmation-word="..."&gt;
 *   &lt;term-change term="T"&gt;&lt;label lang="fr"&gt;...&lt;/label&gt;&lt;attr ns="atlas" key="k"&gt;&lt;val&gt;v&lt;/val&gt;&lt;/attr&gt;&lt;/term-change&gt;
 *   &lt;term-remove term="T"/&gt;  &lt;term-merge term="T" destination="T"/&gt;
 *   &lt;family-add term="T" family="T"/&gt;  &lt;family-remove term="T" family="T"/&gt;
 *   &lt;inferiors-remove relation="ID" inferiors="T T"/&gt;
 *   &lt;hierarchy-add superiors="T" inferiors="T T" sectors="T"/&gt;
 *   &lt;hierarchy-creation role="inferior|superior" others="T" sectors="T" family="T"&gt;labels, attr&lt;/hierarchy-creation&gt;
 * &lt;/edition&gt;
 * </pre>
 */
public class AtlasEditionDOMReader {

    private final AtlasEditionBuilder builder;
    private final Atlas atlas;
    private final SourceLogsBuilder logsBuilder;

    private AtlasEditionDOMReader(AtlasEditionBuilder builder, Atlas atlas, SourceLogsBuilder logsBuilder) {
        this.builder = builder;
        this.atlas = atlas;
        this.logsBuilder = logsBuilder;
    }

    /**
     * The reader only holds the builder it fills, the atlas it resolves against and the log it
     * writes to.
     */
    public static AtlasEditionDOMReader init(AtlasEditionBuilder builder, Atlas atlas, SourceLogsBuilder logsBuilder) {
        return new AtlasEditionDOMReader(builder, atlas, logsBuilder);
    }

    public void read(Element element) {
        // When the attribute is absent, the builder's confirmation word is left untouched.
        if (element.hasAttribute("confirmation-word")) {
            builder.setConfirmationWord(element.getAttribute("confirmation-word"));
        }
        // Each child element is one edition unit, read in document order, so the builder receives
        // the units in the order they appear.
        DOMUtils.readChildren(element, this::readUnit);
    }

    private void readUnit(Element element) {
        String tagName = element.getTagName();
        switch (tagName) {
            case "term-change": {
                // An unknown term has already been logged by getTerm, so nothing more is needed
                // here but to skip the unit.
                Motcle term = getTerm(element, "term");
                if (term != null) {
                    TermChangeBuilder termChangeBuilder = new TermChangeBuilder(term);
                    readTermContent(element, termChangeBuilder);
                    builder.add(termChangeBuilder.toTermChange());
                }
                break;
            }
            case "term-remove": {
                Motcle term = getTerm(element, "term");
                if (term != null) {
                    builder.addTermRemove(term);
                }
                break;
            }
            case "term-merge": {
                Motcle term = getTerm(element, "term");
                // Both lookups run before the check, so an element with two unknown terms logs two
                // messages.
                Motcle destination = getTerm(element, "destination");
                if ((term != null) && (destination != null)) {
                    builder.addTermMerge(term, destination);
                }
                break;
            }
            case "family-add":
            case "family-remove": {
                Motcle term = getTerm(element, "term");
                Motcle family = getTerm(element, "family");
                if ((term != null) && (family != null)) {
                    // The two tags share the lookups and checks; only the tag name chooses between
                    // add and remove.
                    if (tagName.equals("family-add")) {
                        builder.addFamilyAdd(term, family);
                    } else {
                        builder.addFamilyRemove(term, family);
                    }
                }
                break;
            }
            case "inferiors-remove": {
                FicheMeta relation = getRelation(element);
                List<Motcle> inferiors = getTermList(element, "inferiors");
                // A null list means an unknown token; an empty list, from an absent or blank
                // attribute, still passes and reaches the builder.
                if ((relation != null) && (inferiors != null)) {
                    builder.addInferiorsRemove(relation, inferiors);
                }
                break;
            }
            case "hierarchy-add": {
                List<Motcle> superiors = getTermList(element, "superiors");
                List<Motcle> inferiors = getTermList(element, "inferiors");
                List<Motcle> sectors = getTermList(element, "sectors");
                // Any of the three lists may be empty here; only an unknown term drops the unit,
                // and each list logs at most its first unknown token.
                if ((superiors != null) && (inferiors != null) && (sectors != null)) {
                    builder.addHierachyAdd(superiors, inferiors, sectors);
                }
                break;
            }
            case "hierarchy-creation": {
                String role = element.getAttribute("role");
                // getAttribute gives an empty string for an absent attribute, so a missing role is
                // logged like a wrong one.
                if ((!role.equals("superior")) && (!role.equals("inferior"))) {
                    logsBuilder.addMessage("_ error.wrong.xml.attributevalue", "role", tagName, role);
                    break;
                }
                List<Motcle> others = getTermList(element, "others");
                List<Motcle> sectors = getTermList(element, "sectors");
                if ((others == null) || (sectors == null)) {
                    break;
                }
                HierarchyCreationBuilder creationBuilder = new HierarchyCreationBuilder(role, others);
                creationBuilder.setSectors(sectors);
                // The family is optional: when absent nothing is set, but when present and unknown
                // the whole creation is dropped rather than created without a family.
                if (element.hasAttribute("family")) {
                    Motcle family = getTerm(element, "family");
                    if (family == null) {
                        break;
                    }
                    creationBuilder.setFamily(family);
                }
                // Children are read only after role, others, sectors and family have resolved, so
                // a dropped unit logs nothing about its labels or attributes.
                readTermContent(element, creationBuilder);
                builder.add(creationBuilder.toHierarchyCreation());
                break;
            }
            default:
                logsBuilder.addMessage("_ error.unknown.xml.tagname", tagName);
        }
    }

    /**
     * Puts label children into the builder's label changes and attr children into its attribute
     * changes; any other child tag is logged and skipped, and a bad child does not stop the
     * following ones.
     */
    private void readTermContent(Element element, TermBuilder termBuilder) {
        DOMUtils.readChildren(element, (child) -> {
            switch (child.getTagName()) {
                case "label": {
                    LabelChangeBuilder labelChangeBuilder = termBuilder.getChangeLabelHolderBuilder();
                    try {
                        // The text is wrapped with CleanedString.newInstance before being put
                        // under the parsed language; an unparsable lang skips only this label.
                        labelChangeBuilder.putLabel(Lang.parse(child.getAttribute("lang")), CleanedString.newInstance(child.getTextContent()));
                    } catch (ParseException pe) {
                        logsBuilder.addMessage("_ error.wrong.xml.attributevalue", "lang", "label", child.getAttribute("lang"));
                    }
                    break;
                }
                case "attr": {
                    AttributeChangeBuilder attributeChangeBuilder = termBuilder.getAttributeChangeBuilder();
                    try {
                        // The key is built as ns:key, for example ns atlas and key k give atlas:k;
                        // on a parse failure only the key attribute is logged.
                        AttributeKey key = AttributeKey.parse(child.getAttribute("ns") + ":" + child.getAttribute("key"));
                        List<String> values = new ArrayList<String>();
                        // Every child element of attr counts as a value whatever its tag, and its
                        // text content is taken as is.
                        DOMUtils.readChildren(child, (val) -> values.add(val.getTextContent()));
                        // An attr with no value children marks the key as removed; otherwise each
                        // value is appended in order, so two val children give the key two values.
                        if (values.isEmpty()) {
                            attributeChangeBuilder.putRemovedAttributeKey(key);
                        } else {
                            for (String value : values) {
                                attributeChangeBuilder.appendValue(key, value);
                            }
                        }
                    } catch (ParseException pe) {
                        logsBuilder.addMessage("_ error.wrong.xml.attributevalue", "key", "attr", child.getAttribute("key"));
                    }
                    break;
                }
                default:
                    logsBuilder.addMessage("_ error.unknown.xml.tagname", child.getTagName());
            }
        });
    }

    /**
     * The value is trimmed first, so " 12 " and "12" name the same term; an absent attribute reads
     * as empty and is logged as an unknown term with an empty value.
     */
    private Motcle getTerm(Element element, String attributeName) {
        String value = element.getAttribute(attributeName).trim();
        Motcle term = findTerm(value);
        if (term == null) {
            logsBuilder.addMessage("_ error.unknown.desmography.term", element.getTagName(), attributeName, value);
        }
        return term;
    }

    /**
     * Null when one of them is unknown; an empty list when the attribute is empty or absent.
     */
    private List<Motcle> getTermList(Element element, String attributeName) {
        List<Motcle> list = new ArrayList<Motcle>();
        // Splitting the trimmed value on whitespace: "a  b" gives a and b; a blank attribute gives
        // a single empty token, which is skipped, so the result is an empty list.
        for (String token : element.getAttribute(attributeName).trim().split("\\s+")) {
            if (token.isEmpty()) {
                continue;
            }
            Motcle term = findTerm(token);
            if (term == null) {
                logsBuilder.addMessage("_ error.unknown.desmography.term", element.getTagName(), attributeName, token);
                // The first unknown token ends the list, so later tokens are neither resolved nor
                // logged.
                return null;
            }
            list.add(term);
        }
        return list;
    }

    /**
     * Relations are named only by numeric id; a non-numeric value falls through to the same
     * unknown-relation message as an id with no fiche.
     */
    private FicheMeta getRelation(Element element) {
        String value = element.getAttribute("relation").trim();
        FicheMeta relation = null;
        try {
            relation = atlas.getRelationCorpus().getFicheMetaById(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
        }
        if (relation == null) {
            logsBuilder.addMessage("_ error.unknown.desmography.relation", element.getTagName(), value);
        }
        return relation;
    }

    /**
     * An empty value gives null without a lookup. A value that parses as an integer is looked up
     * only by id, so "12" is never tried as an idalpha even when no term has id 12; any other
     * value is looked up as an idalpha.
     */
    private Motcle findTerm(String value) {
        if (value.isEmpty()) {
            return null;
        }
        try {
            return atlas.getTermThesaurus().getMotcleById(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            return atlas.getTermThesaurus().getMotcleByIdalpha(value);
        }
    }

}
