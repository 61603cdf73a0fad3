/*
 * Writes the centred map layer out as SVG, either as one named file or as one file per descripteur
 * across a whole atlas. exportAtlas walks every famille context, then the descripteurs without a
 * famille. For each descripteur it re-roots one shared Navigation, pushes the resulting
 * ventilation into the layer and, when links are shown, refreshes a link layer; XmlExport then
 * serializes the layer into a directory built from the term's URI tokens. With templates, each SVG
 * is run through XSLT into a file with the chosen extension. The fields set in exportAtlas are
 * read later by the nested classes, so exportAtlas must set them before any per-descripteur export
 * runs.
 */
package net.cybenix.atlas.display.layers.cartecentree;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasURI;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.display.AwtSvgWriter;
import net.cybenix.atlas.display.Translation;
import net.cybenix.atlas.display.blocks.BlockLocator;
import net.cybenix.atlas.display.blocks.LiaisonBlock;
import net.cybenix.atlas.display.blocks.LibelleBlock;
import net.cybenix.atlas.display.blocks.LinkBlock;
import net.cybenix.atlas.display.layers.common.LinkLayer;
import net.cybenix.atlas.display.layers.common.LinkLayerDisplay;
import net.cybenix.atlas.display.overflow.Overflow;
import net.cybenix.atlas.session.Navigation;
import net.cybenix.atlas.session.Session;
import net.cybenix.atlas.session.SessionConfKeys;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.StructureUtils;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.VentilationName;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.xml.ns.NameSpace;

public class SvgExport implements SessionConfKeys {

    private final File directory;
    private final CartecentreeLayer cartecentreeLayer;
    /**
     * navigation, templates, extension, currentTerm and linkLayer are only assigned in exportAtlas
     * and its helpers; after exportUnique they stay null, so no link overlay and no XSLT step
     * happen.
     */
    private Navigation navigation;
    private Templates templates;
    private String extension;
    private CurrentTerm currentTerm;
    private LinkLayer linkLayer;
    /**
     * Declared on every SVG root alongside the xlink namespace, so atlas-prefixed attributes
     * written by the display exporters resolve.
     */
    private static final NameSpace atlasNameSpace = new NameSpace("atlas", "http://ixsavex.net/atlas");

    public SvgExport(File directory, CartecentreeLayer cartecentreeLayer) {
        this.directory = directory;
        this.cartecentreeLayer = cartecentreeLayer;
    }

    /**
     * Splits the target into parent directory and file name, then writes the current state of the
     * layer once, without templates or link layer.
     */
    public static void exportUnique(File svgFile, CartecentreeLayer cartecentreeLayer) throws IOException {
        File directory = svgFile.getParentFile();
        String svgName = svgFile.getName();
        SvgExport svgExport = new SvgExport(directory, cartecentreeLayer);
        svgExport.exportSvg(svgName);
    }

    public void exportAtlas(Session session, Templates templates, String extension)
            throws IOException, TransformerException {
        this.templates = templates;
        // An empty extension falls back to xhtml, so "ventilation_naturelle.svg" later becomes
        // "ventilation_naturelle.xhtml".
        if (extension.length() == 0) {
            extension = "xhtml";
        }
        this.extension = extension;
        // The display.link setting decides whether a link overlay is drawn; its block locator
        // answers hit tests from this layer's blocks.
        boolean displayLink = session.getSessionConf().getBoolean("display.link");
        if (displayLink) {
            linkLayer = new LinkLayer();
            linkLayer.setBlockLocator(new InternalBlockLocator());
        } else {
            linkLayer = null;
        }
        Atlas atlas = session.getAtlas();
        Descripteurs descripteurs = atlas.getDescripteurs();
        ContexteList contexteList = StructureUtils.getContexteList(atlas.getStructure().getGrilleDesFamilles(), false);
        // A single Navigation on the natural ventilation is reused for every descripteur and
        // re-rooted each time in exportDescripteur.
        navigation = new Navigation(session, null, VentilationName.VENTILATION_NATURELLE);
        for (int i = 0, contexteCount = contexteList.getContexteCount(); i < contexteCount; i++) {
            Contexte famille = contexteList.getContexte(i);
            exportDescripteurList(descripteurs.getInFamilleDescripteurList(famille));
        }
        // Descripteurs outside any famille are exported last, after all famille contexts.
        DescripteurList sansfamilleList = descripteurs.getInFamilleDescripteurList(StructureUtils.getSansfamilleContexte(atlas.getStructure()));
        exportDescripteurList(sansfamilleList);
    }


    private void exportDescripteurList(DescripteurList descripteurList)
            throws IOException, TransformerException {
        for (int i = 0, descripteurCount = descripteurList.getDescripteurCount(); i < descripteurCount; i++) {
            exportDescripteur(descripteurList.getDescripteur(i));
        }
    }

    private void exportDescripteur(Descripteur descripteur)
            throws IOException, TransformerException {
        // currentTerm must be set first, because getTargetDirectory and setParameter read it
        // during exportSvg.
        currentTerm = new CurrentTerm(descripteur);
        navigation.changeVentilationRoot(descripteur);
        cartecentreeLayer.setVentilation(navigation.getCurrentNavigationUnit());
        if (linkLayer != null) {
            // Updated only after the layer receives the new ventilation, so the links match the
            // blocks now on the map.
            linkLayer.update();
        }
        // Each descripteur gets its own directory from its URI tokens, always with the same file
        // name.
        exportSvg(new File(currentTerm.getTargetDirectory(), "ventilation_naturelle.svg"));
    }

    private void exportSvg(File f)
            throws IOException, TransformerException {
        XmlExport xmlExport = new XmlExport(new FileOutputStream(f));
        xmlExport.export(cartecentreeLayer);
        if (templates != null) {
            String name = f.getName();
            // Drops the last four characters, assumed to be ".svg", and appends the extension:
            // "ventilation_naturelle.svg" with "xhtml" gives "ventilation_naturelle.xhtml" beside
            // it.
            name = name.substring(0, name.length() - 4) + "." + extension;
            File destination = new File(f.getParent(), name);
            Transformer transformer = templates.newTransformer();
            setParameter(transformer);
            transformer.transform(new StreamSource(f), new StreamResult(destination));
            // The intermediate SVG is removed only when the output name differs, so an extension
            // of "svg" keeps the file.
            if (!name.equals(f.getName())) {
                f.delete();
            }
        }
    }

    private void setParameter(Transformer transformer) {
        // Gives the stylesheet the term URI and a relative path from the term's directory back to
        // the export root.
        transformer.setParameter("ATLAS_VENTILATIONROOT", currentTerm.uri);
        transformer.setParameter("ATLAS_PATH", currentTerm.getAtlasPath());
    }

    /**
     * Used by exportUnique: writes straight into the export directory with no stylesheet
     * parameters.
     */
    private void exportSvg(String svgFileName) throws IOException {
        XmlExport xmlExport = new XmlExport(new FileOutputStream(new File(directory, svgFileName)));
        xmlExport.export(cartecentreeLayer);
    }

    /**
     * Single use per output stream: the constructor writes the XML declaration, and export writes
     * the svg element and closes the stream.
     */
    private class XmlExport {

        AwtSvgWriter svgWriter;
        BufferedWriter writer;
        Translation translation;
        private CartesianOrigin cartesianOrigin;

        XmlExport(OutputStream outputStream) throws IOException {
            this.writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            svgWriter = new AwtSvgWriter(false);
            svgWriter.setAppendable(writer);
            // Zero indentation produces compact output.
            svgWriter.setIndentLength(0);
            svgWriter.appendXMLDeclaration();
        }

        private void export(CartecentreeLayer cartecentreeLayer)
                throws IOException {
            cartesianOrigin = cartecentreeLayer.getCartesianOrigin();
            Overflow overflow = cartecentreeLayer.getOverflow();
            // The offset comes from the west and north overflow and is handed to both display
            // exporters, while the canvas takes the overflow's real size.
            translation = new Translation(overflow.getWestOverflow(), overflow.getNorthOverflow());
            Dimension dim = overflow.getRealSize();
            svgWriter.addNameSpace(NameSpace.XLINK_NAMESPACE);
            svgWriter.addNameSpace(atlasNameSpace);
            svgWriter.openSvg(dim.width, dim.height);
            CartecentreeLayerDisplay.exportSVG(cartecentreeLayer, svgWriter, translation);
            // Links are drawn after the map so they are written later in the document than the
            // layer's own content.
            if (linkLayer != null) {
                LinkLayerDisplay.exportSVG(linkLayer, svgWriter, translation);
            }
            svgWriter.closeSvg();
            // Closing the buffered writer flushes it and closes the file stream passed in.
            writer.close();
        }
    }

    /**
     * Holds the descripteur being exported, its URI string and its URI tokens, which decide both
     * the output folder and the relative path parameter.
     */
    private class CurrentTerm {

        Term current;
        String uri;
        String[] uriTokens;

        CurrentTerm(Term term) {
            current = term;
            uri = AtlasURI.toURIString(term);
            uriTokens = AtlasURI.toURITokens(term);
        }


        /**
         * Nests one directory per token under the export root, e.g. tokens ["a","b"] give
         * root/a/b, creating any that are missing.
         */
        private File getTargetDirectory() throws IOException {
            File targetDirectory = SvgExport.this.directory;
            for (int i = 0; i < uriTokens.length; i++) {
                targetDirectory = new File(targetDirectory, uriTokens[i]);
            }
            targetDirectory.mkdirs();
            return targetDirectory;
        }

        /**
         * Emits one ".." per token so the stylesheet can reach the export root: ["a","b"] gives
         * "../..", and no tokens give ".".
         */
        private String getAtlasPath() {
            int length = uriTokens.length;
            if (length == 0) {
                return ".";
            }
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    buf.append("/");
                }
                buf.append("..");
            }
            return buf.toString();
        }
    }

    /**
     * Lets the link layer hit-test and list blocks of this map layer.
     */
    class InternalBlockLocator implements BlockLocator {

        @Override
        public LibelleBlock getActiveLibelleBlockAt(Point P) {
            LibelleBlock centralBlock = cartecentreeLayer.getCentralBlock();
            if (centralBlock == null) {
                return null;
            }
            if (centralBlock.contains(P)) {
                return centralBlock;
            } else {
                return null;
            }
        }

        @Override
        public LiaisonBlock getLiaisonBlockAt(Point P) {
            return cartecentreeLayer.getLiaisonBlockLayer().getLiaisonBlockAt(P);
        }

        @Override
        public LibelleBlock getBordureLibelleBlockAt(Point P) {
            // Returns the first bordure block in list order that contains the point, or null when
            // none does.
            for (Iterator it = cartecentreeLayer.getBordureLibelleList().iterator(); it.hasNext(); ) {
                LibelleBlock bordureBox = (LibelleBlock) it.next();
                if (bordureBox.contains(P)) {
                    return bordureBox;
                }
            }
            return null;
        }

        @Override
        public List getActiveLibelleBlockList() {
            LibelleBlock centralBlock = cartecentreeLayer.getCentralBlock();
            if (centralBlock == null) {
                // Mirrors getActiveLibelleBlockAt: the active list holds at most the central
                // block.
                return Collections.EMPTY_LIST;
            } else {
                return Collections.singletonList(centralBlock);
            }
        }

        @Override
        public List getLiaisonBlockList() {
            return cartecentreeLayer.getLiaisonBlockLayer().getLiaisonBlockList();
        }

        @Override
        public List getBordureLibelleBlockList() {
            return cartecentreeLayer.getBordureLibelleList();
        }

        @Override
        public LibelleBlock getBordureLibelleBlock(Secteur secteur) {
            return cartecentreeLayer.getBordureBlock(secteur);
        }

        @Override
        public LinkBlock getLinkBlockAt(Point P) {
            return null;
        }

    }

}
