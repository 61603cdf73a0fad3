/*
 * Reads one "attr" element into an attribute and stores it on the given holder through
 * AtlasEditor. The ns and key attributes must both be present and parse. The first missing or
 * malformed one is reported and the whole element is skipped. Each "val" child then adds one
 * cleaned value to a builder. Empty values are reported and skipped, and other child tags are
 * warned about. The attribute is stored only if the builder returns one.
 */
package net.cybenix.atlas.xml.api;

import java.text.ParseException;
import java.util.function.Consumer;

import net.cybenix.atlas.AtlasEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.CheckedLocalKey;
import net.ixsavex.util.attr.CheckedNameSpace;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;

public class AttributeDOMReader {

    private final AtlasEditor atlasEditor;
    private final AtlasDOMErrorHandler errorHandler;

    public AttributeDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.errorHandler = errorHandler;
    }

    public void readAttrElement(Element attrElement, Object attributesHolder, String xPath) {
        String nameSpaceString = attrElement.getAttribute("ns");
        // DOM getAttribute returns an empty string when the attribute is absent, so an absent
        // attribute and an empty one are both reported as missing.
        if (nameSpaceString.length() == 0) {
            errorHandler.missingAttributeError("ns", xPath + "/attr");
            return;
        }
        String localKeyString = attrElement.getAttribute("key");
        if (localKeyString.length() == 0) {
            errorHandler.missingAttributeError("key", xPath + "/attr");
            return;
        }
        // Both presence checks run before any parsing, so only one error is reported per element.
        // With ns "x!" and no key, only the missing key is reported.
        CheckedNameSpace nameSpace;
        try {
            nameSpace = CheckedNameSpace.parse(nameSpaceString);
        } catch (ParseException pe) {
            errorHandler.wrongAttributeError("ns", nameSpaceString, "Malformed", xPath + "/attr");
            return;
        }
        CheckedLocalKey localKey;
        try {
            localKey = CheckedLocalKey.parse(localKeyString);
        } catch (ParseException pe) {
            errorHandler.wrongAttributeError("key", localKeyString, "Malformed", xPath + "/attr");
            return;
        }
        AttributeKey attributeKey = AttributeKey.build(nameSpace, localKey);
        AttributeConsumer attributeConsumer = new AttributeConsumer(attributeKey, xPath);
        DOMUtils.readChildren(attrElement, attributeConsumer);
        // A null result is checked for; in that case nothing is stored and no error is reported.
        Attribute attribute = attributeConsumer.toAttribute();
        if (attribute != null) {
            atlasEditor.putAttribute(attributesHolder, attribute);
        }
    }


    private class AttributeConsumer implements Consumer<Element> {

        private final AttributeBuilder attributeBuilder;
        private final String xPath;

        public AttributeConsumer(AttributeKey attributeKey, String xPath) {
            this.attributeBuilder = new AttributeBuilder(attributeKey);
            this.xPath = xPath;
        }

        public Attribute toAttribute() {
            return attributeBuilder.toAttribute();
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("val")) {
                // A null cleaned string counts as an empty element. These paths are built from the
                // holder path without the "/attr" step that the ns and key errors use.
                CleanedString cs = XMLUtils.toCleanedString(element);
                if (cs != null) {
                    attributeBuilder.addValue(cs);
                } else {
                    errorHandler.emptyElementError(xPath + "/val");
                }
            } else {
                errorHandler.unknownTagWarning(tagName, xPath);
            }
        }

    }


}
