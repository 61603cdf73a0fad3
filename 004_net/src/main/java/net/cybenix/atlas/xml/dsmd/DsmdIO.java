/*
 * Loads and saves sessions in the dsmd format and its older carto forms. parseDocument chooses a
 * path from the root tag. A dsmd root is read directly and a carto root is read in old crtxml
 * mode. A cartoxml root is first rewritten by a bundled XSLT stylesheet and then read in old
 * crtxml mode; any other root is reported to the error handler. Saving writes UTF-8 with the
 * shared default term space manager, in the carto layout when the file name ends in ".crtxml" and
 * in the dsmd layout otherwise.
 */
package net.cybenix.atlas.xml.dsmd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.xml.transform.stream.StreamSource;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasFilter;
import net.cybenix.atlas.AtlasUtils;
import net.cybenix.atlas.TermSpaceManager;
import net.cybenix.atlas.conf.ConfXMLPart;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.io.AtlasIO;
import net.cybenix.atlas.io.AtlasIOException;
import net.cybenix.atlas.session.Session;
import net.cybenix.atlas.session.SessionConf;
import net.cybenix.atlas.session.SessionConfKeys;
import net.cybenix.atlas.session.SessionSource;
import net.cybenix.atlas.ventilation.VentilationName;
import net.cybenix.atlas.xml.api.AtlasXMLPart;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.xml.AppendableXMLWriter;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DsmdIO implements DsmdConstants, SessionConfKeys {

    /**
     * Renders each descriptor id through its plain toString; every save path here uses it.
     */
    public final static TermSpaceManager DEFAULT_TERMSPACEMANAGER = new DefaultTermSpaceManager();

    /**
     * The constructor is private because only the static methods are used.
     */
    private DsmdIO() {

    }

    public static void parseDocument(Document document, SessionSource sessionSource, DsmdDOMErrorHandler errorHandler) {
        Element root = document.getDocumentElement();
        String tagName = root.getTagName();
        if (tagName.equals("dsmd")) {
            DsmdDOMReader dsmdDOMReader = new DsmdDOMReader(sessionSource, errorHandler);
            dsmdDOMReader.readDsmd(root);
        } else if (tagName.equals("carto")) {
            DsmdDOMReader dsmdDOMReader = new DsmdDOMReader(sessionSource, errorHandler);
            dsmdDOMReader.setOldCrtxml(true);
            dsmdDOMReader.readDsmd(root);
        } else if (tagName.equals("cartoxml")) {
            StreamSource sourcexsl;
            // Version "0.9" selects the 0.9 stylesheet. Any other value, including an absent
            // attribute, falls back to the 0.8 stylesheet.
            if (root.getAttribute("version").equals("0.9")) {
                InputStream is = DsmdIO.class.getResourceAsStream("crtxml/cartoxml-0.9.xsl");
                if (is != null) {
                    sourcexsl = new StreamSource(is);
                }
                else {
                    throw new InternalResourceException("missingRessource : xslt/cartoxml-0.9.xsl is missing");
                }                    
            } else {
                InputStream is = DsmdIO.class.getResourceAsStream("crtxml/cartoxml-0.8.xsl");
                if (is != null) {
                    sourcexsl = new StreamSource(is);
                }
                else {
                    throw new InternalResourceException("missingRessource : xslt/cartoxml-0.8.xsl is missing");
                }                 
            }
            // A transform failure is rethrown as an unchecked exception, so the error handler
            // receives no callback for it.
            try {
                document = AtlasIO.transform(document, sourcexsl);
            } catch (AtlasIOException aie) {
                throw new InternalResourceException(aie);
            }
            // The transformed document's root replaces the original root and is read in old crtxml
            // mode, the same way as a carto root.
            DsmdDOMReader dsmdDOMReader = new DsmdDOMReader(sessionSource, errorHandler);
            dsmdDOMReader.setOldCrtxml(true);
            dsmdDOMReader.readDsmd(document.getDocumentElement());
        } else {
            errorHandler.unknownRootElement(tagName);
        }
    }

    public static void saveSession(Session session, File f) throws IOException {
        saveSession(session.getAtlas(), session.getSessionConf(), f);
    }

    public static void saveSession(Atlas atlas, SessionConf sessionConf, File f) throws IOException {
        // A full save keeps every atlas element, unlike saveTemplate.
        AtlasFilter atlasFilter = AtlasUtils.ACCEPTALL_ATLASFILTER;
        String name = f.getName();
        // The output layout depends only on the suffix: "map.crtxml" gets the carto layout and
        // "map.xml" gets the dsmd layout.
        if (name.endsWith(".crtxml")) {
            saveToCrtxml(f, sessionConf, atlas, atlasFilter);
        } else {
            saveToDsmd(f, sessionConf, atlas, atlasFilter);
        }
    }

    /**
     * Writes a template. A new SessionConf built from the session's conf is flagged as a template
     * and given the home ventilation name as a URI string, and only the atlas structure passes the
     * filter.
     */
    public static void saveTemplate(Session session, File f, VentilationName homeVentilationName) throws IOException {
        SessionConf sessionConf = new SessionConf(session.getSessionConf());
        sessionConf.setBoolean("file.template", true);
        sessionConf.setString("home.ventilationname", homeVentilationName.toUriString());
        sessionConf.setString("home.ventilationroot", "special:null");
        sessionConf.setBoolean("ignore.empty.secteur", false);
        Atlas atlas = session.getAtlas();
        AtlasFilter atlasFilter = AtlasUtils.ONLYSTRUCTURE_ATLASFILTER;
        String name = f.getName();
        if (name.endsWith(".crtxml")) {
            saveToCrtxml(f, sessionConf, atlas, atlasFilter);
        } else {
            saveToDsmd(f, sessionConf, atlas, atlasFilter);
        }
    }

    /**
     * Writes the XML declaration and then a dsmd 1.0 document, passing no script family.
     */
    private static void saveToDsmd(File f, SessionConf sc, Atlas atlas, AtlasFilter atlasFilter) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
        AppendableXMLWriter xmlWriter = XMLUtils.toXMLWriter(writer);
        xmlWriter.appendXMLDeclaration();
        DsmdXMLPart dxp = new DsmdXMLPart(xmlWriter, DEFAULT_TERMSPACEMANAGER, atlasFilter, null);
        dxp.addDsmd(sc, atlas);
        writer.close();
    }

    /**
     * Writes the legacy layout by hand: a carto root with version "0.9.8", then the conf, then the
     * atlas in old crtxml mode. This matches the structure DsmdDOMReader reads when oldCrtxml is
     * set.
     */
    private static void saveToCrtxml(File f, SessionConf sc, Atlas atlas, AtlasFilter atlasFilter) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
        AppendableXMLWriter xmlWriter = XMLUtils.toXMLWriter(writer);
        xmlWriter.appendXMLDeclaration();
        xmlWriter.startOpenTag("carto");
        xmlWriter.addAttribute("version", "0.9.8");
        xmlWriter.endOpenTag();
        ConfXMLPart cxp = new ConfXMLPart(xmlWriter);
        cxp.addConf(sc);
        AtlasXMLPart axm = new AtlasXMLPart(xmlWriter, DEFAULT_TERMSPACEMANAGER, atlasFilter, null);
        axm.setOldCrtxml(true);
        axm.addAtlas(atlas);
        xmlWriter.closeTag("carto");
        writer.close();
    }


    private static class DefaultTermSpaceManager implements TermSpaceManager {

        DefaultTermSpaceManager() {

        }

        /**
         * No term space mapping is applied, so the id's own string form is written as is.
         */
        @Override
        public String toString(Iddesc iddesc) {
            return iddesc.toString();
        }

    }

}
