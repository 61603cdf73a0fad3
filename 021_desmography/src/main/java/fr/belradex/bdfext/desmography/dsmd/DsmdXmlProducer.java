/*
 * Writes an atlas as a DSMD XML document into any Appendable: writeXml wraps the target in an XML
 * writer, writes the declaration first, then hands the writer, atlas and language to DsmdXMLPart
 * for the document body.
 */
package fr.belradex.bdfext.desmography.dsmd;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.dsmd.xml.DsmdXMLPart;

import java.io.IOException;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.xml.AppendableXMLWriter;
import net.ixsavex.util.xml.XmlProducer;


/**
 * The atlas as a DSMD document, in one language (null: every atlas language).
 */
public class DsmdXmlProducer implements XmlProducer {

    private final Atlas atlas;
    /**
     * Passed unchanged to DsmdXMLPart; a null value stands for every atlas language.
     */
    private final Lang lang;

    public DsmdXmlProducer(Atlas atlas, Lang lang) {
        this.atlas = atlas;
        this.lang = lang;
    }

    @Override
    public void writeXml(Appendable appendable) throws IOException {
        AppendableXMLWriter xmlWriter = new AppendableXMLWriter(appendable);
        xmlWriter.appendXMLDeclaration();
        new DsmdXMLPart(xmlWriter, atlas, lang).addDsmd();
    }

}
