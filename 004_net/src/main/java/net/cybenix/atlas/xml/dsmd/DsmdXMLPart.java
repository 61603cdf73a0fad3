/*
 * Writes a session configuration and an atlas as one dsmd element with version "1.0", which
 * DsmdDOMReader accepts without a version warning. The conf part and the atlas part are written
 * through the same XML writer, so they nest inside the dsmd tag in that order.
 */
package net.cybenix.atlas.xml.dsmd;

import java.io.IOException;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasFilter;
import net.cybenix.atlas.TermSpaceManager;
import net.cybenix.atlas.conf.Conf;
import net.cybenix.atlas.conf.ConfXMLPart;
import net.cybenix.atlas.xml.api.AtlasXMLPart;
import net.ixsavex.util.script.ScriptFamily;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class DsmdXMLPart extends XMLPart implements DsmdConstants {

    private final TermSpaceManager termSpaceManager;
    private final AtlasFilter atlasFilter;
    private final ScriptFamily scriptFamily;


    public DsmdXMLPart(XMLWriter xmlWriter, TermSpaceManager termSpaceManager, AtlasFilter atlasFilter, ScriptFamily scriptFamily) {
        super(xmlWriter);
        this.termSpaceManager = termSpaceManager;
        this.atlasFilter = atlasFilter;
        this.scriptFamily = scriptFamily;
    }

    /**
     * The open and close tags bracket both parts, and closeTag runs only if neither part throws.
     */
    public void addDsmd(Conf sessionConf, Atlas atlas) throws IOException {
        startOpenTag("dsmd");
        addAttribute("version", "1.0");
        endOpenTag();
        ConfXMLPart cxp = new ConfXMLPart(getXMLWriter());
        cxp.addConf(sessionConf);
        AtlasXMLPart axm = new AtlasXMLPart(getXMLWriter(), termSpaceManager, atlasFilter, scriptFamily);
        axm.addAtlas(atlas);
        closeTag("dsmd");
    }

}
