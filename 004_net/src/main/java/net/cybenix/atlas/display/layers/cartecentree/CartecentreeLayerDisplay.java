/*
 * Renders one CartecentreeLayer onto three targets: an SXD document through SxdWriter, a Java2D
 * Graphics2D, and SVG through SvgWriter. All three walk the layer in the same back-to-front order,
 * so later parts are drawn over earlier ones: the angular fan with its chapeau labels and border
 * labels, then transversal lines, then the central block, then the liaison block layer. Only the
 * SXD path reads CartecentreeParameters. Those parameters decide grouping, whether the background
 * is written, whether rays leave the centre, and which connector type is used.
 */
package net.cybenix.atlas.display.layers.cartecentree;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import net.cybenix.atlas.display.CommonDisplay;
import net.cybenix.atlas.display.Translation;
import net.cybenix.atlas.display.blocks.LiaisonBlock;
import net.cybenix.atlas.display.blocks.LibelleBlock;
import net.cybenix.atlas.display.blocks.TransversalLine;
import net.cybenix.atlas.display.layers.common.LiaisonBlockLayerDisplay;
import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.display.secteurs.SecteurDisplay;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.xml.SxdWriter;
import net.ixsavex.util.xml.svg.SvgWriter;

public class CartecentreeLayerDisplay {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private CartecentreeLayerDisplay() {

    }


    /**
     * Writes a whole page holding one layer named "layout". The optional group opened here is
     * closed before the page, so opens and closes nest in reverse order.
     */
    public static void exportSXDPage(CartecentreeLayer cartecentreeLayer, SxdWriter sxdwriter, String pageName, CartecentreeParameters cartecentreeParameters) throws IOException {
        sxdwriter.openPage(pageName, "dp1", "Standard");
        boolean withGroup = cartecentreeParameters.isWithGroup();
        if (withGroup) {
            sxdwriter.openGroup();
        }
        String layerName = "layout";
        exportSXDLayer(cartecentreeLayer, sxdwriter, pageName, layerName, cartecentreeParameters);
        if (withGroup) {
            sxdwriter.closeGroup();
        }
        sxdwriter.closePage();
    }


    /**
     * Writes the layer's shapes into a page the caller has already opened. Every group it opens is
     * closed again before it returns, as long as no write throws IOException.
     */
    public static void exportSXDLayer(CartecentreeLayer cartecentreeLayer, SxdWriter sxdwriter, String pageName, String layerName, CartecentreeParameters cartecentreeParameters) throws IOException {
        boolean withGroup = cartecentreeParameters.isWithGroup();
        FaisceauAngulaire faisceauAngulaire = cartecentreeLayer.getFaisceauAngulaire();
        CartesianOrigin cartesianOrigin = cartecentreeLayer.getCartesianOrigin();

        // The background needs both the withFond flag and a fan. Without a fan, the chapeau labels
        // and border labels are skipped along with the sectors.
        if (cartecentreeParameters.isWithFond() && (faisceauAngulaire != null)) {


            // With grouping on, the background gets its own group nested inside the page group,
            // apart from the lines and blocks.
            if (withGroup) {
                sxdwriter.openGroup();
            }
            SecteurDisplay.exportSXD(faisceauAngulaire, cartesianOrigin, sxdwriter, layerName);
            ChapeauxLayerDisplay.exportSXD(cartecentreeLayer.getChapeauxLayer(), sxdwriter, layerName);
            Iterator it = cartecentreeLayer.getBordureLibelleList().iterator();
            while (it.hasNext()) {
                LibelleBlock bordureBlock = (LibelleBlock) it.next();
                CommonDisplay.exportSXD(bordureBlock, sxdwriter, pageName, layerName);
            }
            if (withGroup) {
                sxdwriter.closeGroup();
            }
        }
        // Transversal lines are written whatever withFond says, each with the configured connector
        // type.
        Iterator it = cartecentreeLayer.getTransversalLineList().iterator();
        while (it.hasNext()) {
            TransversalLine tl = (TransversalLine) it.next();
            CommonDisplay.exportSXD(tl, sxdwriter, pageName, layerName, cartecentreeParameters.getConnectorType());
        }
        LibelleBlock centralBlock = cartecentreeLayer.getCentralBlock();
        if (centralBlock != null) {
            // Rays are written before the central block so the block covers their ends. There is
            // one ray per liaison block, in list order, and none at all when there is no central
            // block.
            if (cartecentreeParameters.isWithRayon()) {
                List liaisonBlockList = cartecentreeLayer.getLiaisonBlockLayer().getLiaisonBlockList();
                int size = liaisonBlockList.size();
                for (int i = 0; i < size; i++) {
                    LiaisonBlock liaisonBlock = (LiaisonBlock) liaisonBlockList.get(i);
                    CommonDisplay.exportRayonSXD(centralBlock, liaisonBlock, sxdwriter, pageName, layerName, cartecentreeParameters.getConnectorType());
                }
            }
            CommonDisplay.exportSXD(centralBlock, sxdwriter, pageName, layerName, 0);
        }
        // Liaison blocks come last so they sit above the rays and lines.
        LiaisonBlockLayerDisplay.exportSXD(cartecentreeLayer.getLiaisonBlockLayer(), sxdwriter, pageName, layerName);
    }


    /**
     * Unlike the SXD path, this draws the background whenever a fan exists, ignores all parameters
     * and draws no rays.
     */
    public static void paint(CartecentreeLayer cartecentreeLayer, Graphics2D g) {
        FaisceauAngulaire faisceauAngulaire = cartecentreeLayer.getFaisceauAngulaire();
        CartesianOrigin cartesianOrigin = cartecentreeLayer.getCartesianOrigin();
        if (faisceauAngulaire != null) {
            SecteurDisplay.paint(faisceauAngulaire, cartesianOrigin, g);
            ChapeauxLayerDisplay.paint(cartecentreeLayer.getChapeauxLayer(), g);
            Iterator it = cartecentreeLayer.getBordureLibelleList().iterator();
            while (it.hasNext()) {
                LibelleBlock bordureBlock = (LibelleBlock) it.next();
                CommonDisplay.paint(bordureBlock, g);
            }
        }
        // Transversal lines are drawn even when there is no fan.
        Iterator it = cartecentreeLayer.getTransversalLineList().iterator();
        while (it.hasNext()) {
            TransversalLine tl = (TransversalLine) it.next();
            CommonDisplay.paint(tl, g);
        }
        LibelleBlock centralBlock = cartecentreeLayer.getCentralBlock();
        if (centralBlock != null) {
            CommonDisplay.paint(centralBlock, g);
        }
        LiaisonBlockLayerDisplay.paint(cartecentreeLayer.getLiaisonBlockLayer(), g);
    }


    /**
     * Follows the same order and conditions as paint, with each element shifted by the given
     * translation.
     */
    public static void exportSVG(CartecentreeLayer cartecentreeLayer, SvgWriter svgWriter, Translation translation) throws IOException {
        FaisceauAngulaire faisceauAngulaire = cartecentreeLayer.getFaisceauAngulaire();
        CartesianOrigin cartesianOrigin = cartecentreeLayer.getCartesianOrigin();
        if (faisceauAngulaire != null) {
            SecteurDisplay.exportSVG(cartecentreeLayer.getFaisceauAngulaire(), cartesianOrigin, svgWriter, translation);
            ChapeauxLayerDisplay.exportSVG(cartecentreeLayer.getChapeauxLayer(), svgWriter, translation);
            Iterator it = cartecentreeLayer.getBordureLibelleList().iterator();
            while (it.hasNext()) {
                LibelleBlock bordureBlock = (LibelleBlock) it.next();
                CommonDisplay.exportSVG(bordureBlock, svgWriter, translation);
            }
        }
        Iterator it = cartecentreeLayer.getTransversalLineList().iterator();
        while (it.hasNext()) {
            TransversalLine tl = (TransversalLine) it.next();
            CommonDisplay.exportSVG(tl, svgWriter, translation);
        }
        LibelleBlock centralBlock = cartecentreeLayer.getCentralBlock();
        if (centralBlock != null) {
            CommonDisplay.exportSVG(centralBlock, svgWriter, translation);
        }
        LiaisonBlockLayerDisplay.exportSVG(cartecentreeLayer.getLiaisonBlockLayer(), svgWriter, translation);
    }

}
