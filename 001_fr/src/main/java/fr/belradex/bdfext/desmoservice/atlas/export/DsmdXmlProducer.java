package fr.belradex.bdfext.desmoservice.atlas.export;

import java.io.IOException;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasFilter;
import net.cybenix.atlas.conf.Conf;
import net.cybenix.atlas.xml.dsmd.DsmdIO;
import net.cybenix.atlas.xml.dsmd.DsmdXMLPart;
import net.ixsavex.util.script.ScriptFamily;
import net.ixsavex.util.xml.AppendableXMLWriter;
import net.ixsavex.util.xml.XmlProducer;

/**
 * The atlas as a DSMD document (its conf, then the atlas as the filter keeps it), written by the
 * atlas library's DsmdXMLPart; iddescs are written as they are.
 */
public class DsmdXmlProducer implements XmlProducer {

    private final Atlas atlas;
    private final Conf conf;
    private final AtlasFilter atlasFilter;
    private final ScriptFamily scriptFamily;

    public DsmdXmlProducer(Atlas atlas, Conf conf, AtlasFilter atlasFilter, ScriptFamily scriptFamily) {
        this.atlas = atlas;
        this.conf = conf;
        this.atlasFilter = atlasFilter;
        this.scriptFamily = scriptFamily;
    }

    @Override
    public void writeXml(Appendable appendable) throws IOException {
        AppendableXMLWriter xmlWriter = new AppendableXMLWriter(appendable);
        // The declaration has to come before the root element that DsmdXMLPart writes.
        xmlWriter.appendXMLDeclaration();
        // The conf is written before the atlas, and the filter decides what of the atlas goes out.
        // The document is rebuilt on each call from the held references.
        new DsmdXMLPart(xmlWriter, DsmdIO.DEFAULT_TERMSPACEMANAGER, atlasFilter, scriptFamily).addDsmd(conf, atlas);
    }

}
