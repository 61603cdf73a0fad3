/*
 * Writes an AtlasMetadata as one metadata element, in the order titre, attributes, langs, which is
 * the set of tags MetadataDOMReader dispatches on. The titre element is always written, even with
 * no label, while langs is written only when there is at least one working lang.
 */
package net.cybenix.atlas.xml.api;

import java.io.IOException;

import net.cybenix.atlas.metadata.AtlasMetadata;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes the metadata element: titre labels, the attributes of the atlas and the working langs.
 */
public class MetadataXMLPart extends XMLPart {

    public MetadataXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    public void addMetadata(AtlasMetadata atlasMetadata) throws IOException {
        openTag("metadata");
        openTag("titre");
        XMLUtils.addLibElements(this, atlasMetadata.getTitre().getLabels());
        closeTag("titre");
        AttributeUtils.addAttributes(this, atlasMetadata.getAttributes());
        Langs langs = atlasMetadata.getWorkingLangs();
        // Leaving out an empty langs means reading the output back leaves the reader's withLang
        // false.
        if (!langs.isEmpty()) {
            openTag("langs");
            for (Lang lang : langs) {
                addSimpleElement("lang", lang.toString());
            }
            closeTag("langs");
        }
        closeTag("metadata");
    }

}
