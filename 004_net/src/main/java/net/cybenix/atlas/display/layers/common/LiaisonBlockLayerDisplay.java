/*
 * Static helpers that output every block of a LiaisonBlockLayer in list order, to a Graphics2D, an
 * SXD writer or an SVG writer. Each one hands the individual blocks to the matching CommonDisplay
 * method.
 */
package net.cybenix.atlas.display.layers.common;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.List;

import net.cybenix.atlas.display.CommonDisplay;
import net.cybenix.atlas.display.Translation;
import net.cybenix.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.util.xml.SxdWriter;
import net.ixsavex.util.xml.svg.SvgWriter;

public final class LiaisonBlockLayerDisplay {

    /**
     * Only static methods are offered, so no instances are made.
     */
    private LiaisonBlockLayerDisplay() {
    }

    /**
     * Paints blocks in list order, so a later block is drawn over an earlier one where they
     * overlap.
     */
    public static void paint(LiaisonBlockLayer liaisonBlockLayer, Graphics2D g2) {
        List liaisonBlockList = liaisonBlockLayer.getLiaisonBlockList();
        int size = liaisonBlockList.size();
        for (int i = 0; i < size; i++) {
            LiaisonBlock liaisonBlock = (LiaisonBlock) liaisonBlockList.get(i);
            CommonDisplay.paint(liaisonBlock, g2);
        }
    }

    /**
     * Passes the page and layer names unchanged to each block's export; an IOException from the
     * writer stops the loop.
     */
    public static void exportSXD(LiaisonBlockLayer liaisonBlockLayer, SxdWriter sxdwriter, String pageName, String layerName) throws IOException {
        List liaisonBlockList = liaisonBlockLayer.getLiaisonBlockList();
        int size = liaisonBlockList.size();
        for (int i = 0; i < size; i++) {
            LiaisonBlock liaisonBlock = (LiaisonBlock) liaisonBlockList.get(i);
            CommonDisplay.exportSXD(liaisonBlock, sxdwriter, pageName, layerName);
        }
    }

    /**
     * The same translation is applied to every block, so the whole layer keeps its relative layout
     * in the SVG output.
     */
    public static void exportSVG(LiaisonBlockLayer liaisonBlockLayer, SvgWriter svgWriter, Translation translation) throws IOException {
        List liaisonBlockList = liaisonBlockLayer.getLiaisonBlockList();
        int size = liaisonBlockList.size();
        for (int i = 0; i < size; i++) {
            LiaisonBlock liaisonBlock = (LiaisonBlock) liaisonBlockList.get(i);
            CommonDisplay.exportSVG(liaisonBlock, svgWriter, translation);
        }
    }
}
