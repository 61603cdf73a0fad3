/*
 * Renders each link marker of a LinkLayer as a navy square with a yellow right-pointing arrow.
 * paint draws it with pixel calls on a Graphics2D. exportSVG writes the same shape as SVG, wrapped
 * in an anchor so the whole square links to the URL.
 */
package net.cybenix.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.IOException;
import java.util.List;

import net.cybenix.atlas.display.GraphicsUtils;
import net.cybenix.atlas.display.Translation;
import net.cybenix.atlas.display.blocks.LinkBlock;
import net.ixsavex.util.xml.svg.SvgWriter;

public class LinkLayerDisplay {

    /**
     * Shared by the screen and SVG output so both look the same.
     */
    static final Color FOND = new Color(0, 0, 128);    // 0x000080
    static final Color FLECHE = new Color(255, 255, 0);

    private LinkLayerDisplay() {
    }

    public static void paint(LinkLayer linkLayer, Graphics2D g2) {
        List list = linkLayer.getLinkBlockList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            paintLinkBlock((LinkBlock) list.get(i), g2);
        }
    }

    /**
     * With the marker at (0,0), the arrow is offset 2 pixels down: the shaft runs along y=5 from
     * x=2 with length argument 8. The single points at (7,3), (8,4), (8,6) and (7,7) form the
     * arrowhead.
     */
    private static void paintLinkBlock(LinkBlock linkBlock, Graphics2D g) {
        Point location = linkBlock.getLocation();
        Dimension dim = linkBlock.getSize();
        int x = location.x;
        int y = location.y;
        g.setColor(FOND);
        g.fillRect(x, y, dim.width, dim.height);
        g.setColor(FLECHE);
        y += 2;
        GraphicsUtils.drawHorizontalLine(g, x + 2, y + 3, 8);
        GraphicsUtils.drawPoint(g, x + 7, y + 1);
        GraphicsUtils.drawPoint(g, x + 7, y + 5);
        GraphicsUtils.drawPoint(g, x + 8, y + 2);
        GraphicsUtils.drawPoint(g, x + 8, y + 4);

    }

    /**
     * Writes one anchor per marker in list order; an IOException from the writer stops the export.
     */
    public static void exportSVG(LinkLayer linkLayer, SvgWriter svgWriter, Translation translation) throws IOException {
        List list = linkLayer.getLinkBlockList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            exportSVGLinkBlock((LinkBlock) list.get(i), svgWriter, translation);
        }
    }

    /**
     * Shifts the marker by the translation's west and north offsets. The group is opened inside
     * the anchor and closed before it, so the rectangle and all three lines belong to the link.
     * The SVG arrowhead uses two lines from (7,7) and (7,3) to the tip (10,5) instead of single
     * points.
     */
    private static void exportSVGLinkBlock(LinkBlock linkBlock, SvgWriter svgWriter, Translation translation) throws IOException {
        Point location = linkBlock.getLocation();
        Dimension dim = linkBlock.getSize();
        int x = location.x + translation.getWestTranslation();
        int y = location.y + translation.getNorthTranslation();
        svgWriter.startAOpenTag(linkBlock.getUrlString());
        svgWriter.endOpenTag();

        svgWriter.startGroupOpenTag();
        svgWriter.endOpenTag();
        svgWriter.startRectOpenTag(x, y, dim.width, dim.height);
        svgWriter.addFillAttribute(FOND);
        svgWriter.closeEmptyTag();
        y += 2;
        exportLine(x + 2, y + 3, x + 10, y + 3, svgWriter);
        exportLine(x + 7, y + 5, x + 10, y + 3, svgWriter);
        exportLine(x + 7, y + 1, x + 10, y + 3, svgWriter);
        svgWriter.closeGroup();
        svgWriter.closeA();
    }

    /**
     * Writes one yellow-stroked line element between the two given points.
     */
    private static void exportLine(int x1, int y1, int x2, int y2, SvgWriter svgWriter) throws IOException {
        svgWriter.startLineOpenTag(x1, y1, x2, y2);
        svgWriter.addStrokeAttribute(FLECHE);
        svgWriter.closeEmptyTag();
    }
}
