/*
 * Static helpers used by DsmdXMLPart for the two parts that most DSMD elements repeat: localized
 * lib elements and atlas-namespace attributes.
 */
package fr.belradex.bdfext.desmography.dsmd.xml;

import fr.belradex.bdfext.desmography.AtlasSpace;

import java.io.IOException;

import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;
import net.ixsavex.util.xml.XMLWriter;

public final class DsmdXmlUtils {

    private DsmdXmlUtils() {

    }

    /**
     * One lib element per language in langArray order, skipping languages without a label; e.g. fr
     * and en with only an en label yields a single lib with xml:lang="en".
     */
    public static void addLibElements(XMLWriter xmlWriter, Labels labels, Lang[] langArray) throws IOException {
        for (Lang lang : langArray) {
            Label label = labels.getLabel(lang);
            if (label != null) {
                xmlWriter.startOpenTag("lib");
                xmlWriter.addAttribute("xml:lang", lang.toString());
                xmlWriter.endOpenTag();
                xmlWriter.addText(label.getLabelString());
                xmlWriter.closeTag("lib", false);
            }
        }
    }

    public static void addAttributes(XMLWriter xmlWriter, Attributes attributes) throws IOException {
        for (Attribute attribute : attributes) {
            AttributeKey attributeKey = attribute.getAttributeKey();
            // Attributes outside the atlas namespace are left out; each one kept is written by
            // AttributeUtils.
            if (attributeKey.getNameSpace().equals(AtlasSpace.NAMESPACE.toString())) {
                AttributeUtils.addAttribute(xmlWriter, attribute);
            }
        }
    }

}
