/*
 * Walks the children of an edition element and turns each into a call on the shared
 * AtlasEditionBuilder. readUnit dispatches on the tag name, getCode parses every numeric
 * attribute, and readDescripteurCreation and readContent fill the label and attribute builders. A
 * bad code drops only its own unit, and a bad lang or attribute key drops only its own child. Each
 * of these is recorded in the SourceLogsBuilder rather than thrown, and units reach the builder in
 * document order.
 */
package fr.belradex.bdfext.desmoservice.edition;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import fr.belradex.bdfext.desmoservice.api.AtlasEdition;

import net.cybenix.atlas.Atlas;
import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.logging.SourceLogsBuilder;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LabelChangeBuilder;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Element;

/**
 * Reads an edition document into an AtlasEditionBuilder; terms are given by their atlas code. An
 * element with a code that does not parse, or of an unknown name, is skipped and logged.
 * <pre>
 * &lt;edition&gt;
 *   &lt;term-change code="C" famille="C"&gt;&lt;label lang="fr"&gt;...&lt;/label&gt;&lt;attr ns="atlas" key="k"&gt;&lt;val&gt;v&lt;/val&gt;&lt;/attr&gt;&lt;/term-change&gt;
 *   &lt;term-remove code="C"/&gt;
 *   &lt;descripteur-creation famille="C" key-prefix="p"&gt;labels, attr&lt;/descripteur-creation&gt;
 *   &lt;lien-creation pere="C" contexte="C" fils="C"/&gt;  (or a descripteur-creation child instead of fils)
 *   &lt;lien-remove pere="C" contexte="C" fils="C"/&gt;
 *   &lt;lien-contexte-change pere="C" fils="C" contexte="C"/&gt;
 * &lt;/edition&gt;
 * </pre>
 * An empty label removes that language, an attr without val removes the attribute; famille is
 * optional (6: sans famille), contexte 5 is hors grille.
 */
public class AtlasEditionDOMReader {

    /**
     * Shared by all calls, so reading several elements with one reader adds all their units to the
     * same edition.
     */
    private final AtlasEditionBuilder builder;
    private final Atlas atlas;
    /**
     * Gets one message for each element or child skipped, with the bad attribute or tag name as
     * arguments.
     */
    private final SourceLogsBuilder logsBuilder;

    public AtlasEditionDOMReader(AtlasEditionBuilder builder, Atlas atlas, SourceLogsBuilder logsBuilder) {
        this.builder = builder;
        this.atlas = atlas;
        this.logsBuilder = logsBuilder;
    }

    public void fillAtlasEdition(Element element) {
        // Each child element is one unit handled alone by readUnit, so a bad code in one unit does
        // not stop the next.
        DOMUtils.readChildren(element, this::readUnit);
    }

    private void readUnit(Element element) {
        String tagName = element.getTagName();
        // getCode failures arrive here as a NumberFormatException whose message is the attribute
        // name, so for a term-remove element with code="x" the log gets code and term-remove.
        try {
            switch (tagName) {
                case "term-change": {
                    // The term change builder is obtained before famille is parsed, so a bad
                    // famille leaves that builder in place with none of its labels or attributes
                    // read.
                    TermChangeBuilder termChangeBuilder = builder.getTermChangeBuilder(getCode(element, "code"));
                    if (element.hasAttribute("famille")) {
                        termChangeBuilder.setCodefamille(getCode(element, "famille"));
                    }
                    readContent(element, termChangeBuilder.getLabelChangeBuilder(), termChangeBuilder.getAttributeChangeBuilder());
                    break;
                }
                case "term-remove":
                    builder.addTermRemove(getCode(element, "code"));
                    break;
                case "descripteur-creation":
                    builder.addDescripteurCreation(readDescripteurCreation(element));
                    break;
                case "lien-creation": {
                    // pere and contexte are parsed before the children are looked at, so a bad one
                    // drops the unit before any nested descripteur creation is read.
                    int pere = getCode(element, "pere");
                    int contexte = getCode(element, "contexte");
                    List<Element> creationElements = new ArrayList<Element>();
                    DOMUtils.readChildren(element, (child) -> {
                        if (child.getTagName().equals("descripteur-creation")) {
                            creationElements.add(child);
                        }
                    });
                    // Only the first descripteur-creation child is used and any further ones are
                    // ignored; when one is present the fils attribute is never read, even if set.
                    Element creationElement = (creationElements.isEmpty()) ? null : creationElements.get(0);
                    if (creationElement != null) {
                        builder.addLienHierarchiqueCreation(pere, contexte, readDescripteurCreation(creationElement));
                    } else {
                        // An absent fils reads as an empty string under DOM rules, fails parsing,
                        // and is logged as fils.
                        builder.addLienHierarchiqueCreation(pere, contexte, getCode(element, "fils"));
                    }
                    break;
                }
                case "lien-remove":
                    // Arguments are parsed left to right, so with several bad codes only the first
                    // one, pere before contexte before fils, is logged.
                    builder.addLienHierarchiqueRemove(getCode(element, "pere"), getCode(element, "contexte"), getCode(element, "fils"));
                    break;
                case "lien-contexte-change":
                    // Same argument order as lien-remove: pere, contexte, fils.
                    builder.addContexteLienHierarchiqueChange(getCode(element, "pere"), getCode(element, "contexte"), getCode(element, "fils"));
                    break;
                default:
                    // The unknown tag is logged and skipped; the following units are still read.
                    logsBuilder.addMessage("_ error.unknown.xml.tagname", tagName);
            }
        } catch (NumberFormatException nfe) {
            logsBuilder.addMessage("_ error.wrong.xml.attributevalue", nfe.getMessage(), tagName);
        }
    }

    /**
     * Serves top-level descripteur-creation units and the ones nested in lien-creation; a bad
     * famille throws out to readUnit, dropping the whole enclosing unit.
     */
    private AtlasEdition.DescripteurCreation readDescripteurCreation(Element element) {
        DescripteurCreationBuilder creationBuilder = new DescripteurCreationBuilder();
        if (element.hasAttribute("famille")) {
            creationBuilder.setCodefamille(getCode(element, "famille"));
        }
        // When key-prefix is absent, getAttribute gives an empty string, so the prefix is empty
        // rather than null.
        creationBuilder.setKeyPrefix(element.getAttribute("key-prefix").trim());
        readContent(element, creationBuilder.getLabelChangeBuilder(), creationBuilder.getAttributesBuilder());
        return creationBuilder.toDescripteurCreation();
    }

    private void readContent(Element element, LabelChangeBuilder labelChangeBuilder, AttributeChangeBuilder attributeChangeBuilder) {
        DOMUtils.readChildren(element, (child) -> {
            switch (child.getTagName()) {
                case "label":
                    try {
                        // The label is the element's whole text content, the text of nested
                        // elements included.
                        labelChangeBuilder.putLabel(Lang.parse(child.getAttribute("lang")), CleanedString.newInstance(child.getTextContent()));
                    } catch (ParseException pe) {
                        // A lang that does not parse skips only this label; the message carries
                        // the attribute, the tag and the bad value.
                        logsBuilder.addMessage("_ error.wrong.xml.attributevalue", "lang", "label", child.getAttribute("lang"));
                    }
                    break;
                case "attr":
                    try {
                        // The key is ns and key joined by a colon, so ns="atlas" key="k" gives
                        // atlas:k.
                        AttributeKey key = AttributeKey.parse(child.getAttribute("ns") + ":" + child.getAttribute("key"));
                        List<String> values = new ArrayList<String>();
                        // Every child element counts as a value, whatever its tag, in document
                        // order.
                        DOMUtils.readChildren(child, (val) -> values.add(val.getTextContent()));
                        // With values, each is appended in turn, so two val elements holding a
                        // then b append a, then b.
                        if (values.isEmpty()) {
                            attributeChangeBuilder.putRemovedAttributeKey(key);
                        }
                        for (String value : values) {
                            attributeChangeBuilder.appendValue(key, value);
                        }
                    } catch (ParseException pe) {
                        logsBuilder.addMessage("_ error.wrong.xml.attributevalue", "key", "attr", child.getAttribute("key"));
                    }
                    break;
                // Read separately by the lien-creation case; under term-change or
                // descripteur-creation it is passed over without a log message.
                case "descripteur-creation":
                    break;
                default:
                    logsBuilder.addMessage("_ error.unknown.xml.tagname", child.getTagName());
            }
        });
    }

    /**
     * The code must be a number; a NumberFormatException carries the attribute name.
     */
    private static int getCode(Element element, String attributeName) {
        try {
            // Surrounding spaces are allowed, so " 12 " gives 12, while "12a" or an empty value
            // fails.
            return Integer.parseInt(element.getAttribute(attributeName).trim());
        } catch (NumberFormatException nfe) {
            // The new exception drops the bad value, so only the attribute name reaches the log.
            throw new NumberFormatException(attributeName);
        }
    }

}
