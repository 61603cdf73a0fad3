/*
 * Renders atlas blocks three ways: painting them onto AWT Graphics, writing them through an
 * SxdWriter, and writing them as SVG through an SvgWriter. Label blocks delegate to the TextBox
 * overloads, which read the box's lines, dimension and BoxSkin. Transversal lines and rays become
 * straight lines when painted or written to SVG, and connectors between shapes in SXD. SXD
 * connectors name shapes as pageName_id, so the text boxes must be exported with the same page
 * name and ids, and the central block must carry id 0 for exportRayonSXD. The side each connector
 * attaches to is chosen from the block geometry by getGluePoint.
 */
package net.cybenix.atlas.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.IOException;

import net.cybenix.atlas.AtlasURI;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.boxes.BoxSkin;
import net.cybenix.atlas.boxes.TextBox;
import net.cybenix.atlas.display.blocks.LiaisonBlock;
import net.cybenix.atlas.display.blocks.LibelleBlock;
import net.cybenix.atlas.display.blocks.TransversalLine;
import net.ixsavex.util.xml.SxdWriter;
import net.ixsavex.util.xml.svg.SvgWriter;

public class CommonDisplay {

    public static final String SVG_TRANSVERSALLINE_CLASSNAME = "transversal_line";

    /**
     * Glue point indexes handed to the SXD connector parameters, one per side of the box, numbered
     * clockwise from the top.
     */
    private static final int TOP = 0;
    private static final int RIGHT = 1;
    private static final int BOTTOM = 2;
    private static final int LEFT = 3;

    private CommonDisplay() {
    }

    public static void paint(LibelleBlock block, Graphics g) {
        paint(block.getTextBox(), g, block.getLocation());
    }

    /**
     * Uses the block's own id, so this shape can be the end of a connector built with the same
     * page name.
     */
    public static void exportSXD(LibelleBlock block, SxdWriter sxdwriter,
            String pageName, String layerName) throws IOException {
        exportSXD(block.getTextBox(), block.getLocation(), block.getId(),
                sxdwriter, pageName, layerName);
    }

    /**
     * Same as above but with an explicit id; an id of -1 or lower leaves out the id attribute.
     */
    public static void exportSXD(LibelleBlock block, SxdWriter sxdwriter,
            String pageName, String layerName, int id) throws IOException {
        exportSXD(block.getTextBox(), block.getLocation(), id, sxdwriter,
                pageName, layerName);
    }

    public static void paint(TextBox box, Graphics g, Point position) {
        paint(box, box.getBoxSkin(), g, position);
    }

    /**
     * Paints the box at position using the given skin instead of the box's own. The background is
     * painted first and the text last, so the text stays above the fill.
     */
    public static void paint(TextBox box, BoxSkin boxSkin, Graphics g,
            Point position) {
        Dimension dimension = box.getDimension();
        int lineCount = box.getLineCount();
        int x = position.x;
        int y = position.y;
        int w = dimension.width;
        int h = dimension.height;
        // An opaque skin fills the whole box rectangle. The border uses w - 1 and h - 1 because
        // drawRect covers width + 1 by height + 1 pixels.
        if (boxSkin.isOpaque()) {
            Color backgroundColor = boxSkin.getBackgroundColor();
            g.setColor(backgroundColor);
            g.fillRect(x, y, w, h);
            Color borderColor = boxSkin.getBorderColor();
            if (borderColor != null) {
                g.setColor(borderColor);
                g.drawRect(x, y, w - 1, h - 1);
            }
        } else {
            // A non-opaque skin fills only behind each line. The fill starts ascent - 2 above the
            // baseline and is ascent + descent - 1 high. For ascent 12, descent 3 and baseline y
            // 20, it covers y 10 to 23.
            Color backgroundColor = boxSkin.getBackgroundColor();
            if (backgroundColor != null) {
                g.setColor(backgroundColor);
                TextBox.Line line;
                Point startPoint;
                for (int i = 0; i < lineCount; i++) {
                    line = box.getLine(i);
                    startPoint = line.getStartPoint();
                    g.fillRect(x + startPoint.x, y + startPoint.y
                            - (line.getLineAscent() - 2),
                            line.getLineLength(), line.getLineAscent()
                                    + line.getLineDescent() - 1);
                }
            }
        }
        g.setFont(boxSkin.getFont());
        g.setColor(boxSkin.getTextColor());
        TextBox.Line line;
        Point startPoint;
        // Each line is drawn at its start point offset by position, and the start point's y serves
        // as the drawString baseline.
        for (int i = 0; i < lineCount; i++) {
            line = box.getLine(i);
            startPoint = line.getStartPoint();
            g.drawString(line.getLineString(), x + startPoint.x, y
                    + startPoint.y);
        }
    }

    /**
     * Writes a text box element with style 'boite:' plus the skin name, the layer, the position
     * and the dimension. The body is the whole box text, not the wrapped lines. An id above -1
     * becomes the attribute pageName_id.
     */
    public static void exportSXD(TextBox box, Point position, int id,
            SxdWriter sxdwriter, String pageName, String layerName)
            throws IOException {
        sxdwriter.startTextBoxOpenTag();
        sxdwriter.addStyleNameAttribute("boite:" + box.getBoxSkin().getSkinName());
        sxdwriter.addLayerAttribute(layerName);
        if (id > -1)
            sxdwriter.addIdAttribute(pageName + "_" + id);
        sxdwriter.addPositionAttributes(position);
        sxdwriter.addDimensionAttributes(box.getDimension());
        sxdwriter.endOpenTag();
        sxdwriter.addTextElement(box.getText());
        sxdwriter.closeTextBox();
    }

    /**
     * Emits a group carrying the term URI and the block position string, then a rectangle with the
     * skin's fill and stroke, then one text element per line. All coordinates are shifted by the
     * translation: a block at x 10 with west translation 50 is written at x 60.
     */
    public static void exportSVG(LibelleBlock libelleBlock,
            SvgWriter svgWriter, Translation translation) throws IOException {
        Term term = libelleBlock.getTerm();
        Rectangle rect = libelleBlock.getRectangle();
        int x = rect.x + translation.getWestTranslation();
        int y = rect.y + translation.getNorthTranslation();
        TextBox box = libelleBlock.getTextBox();
        int lineCount = box.getLineCount();
        BoxSkin boxSkin = box.getBoxSkin();
        svgWriter.startGroupOpenTag();
        svgWriter.addAttribute("atlas:terme-uri", AtlasURI.toURIString(term));
        svgWriter.addAttribute("atlas:block-position", libelleBlock
                .getPositionString());
        svgWriter.endOpenTag();
        svgWriter.startRectOpenTag(x, y, rect.width, rect.height);
        svgWriter.addFillAttribute(boxSkin.getBackgroundColor());
        svgWriter.addStrokeAttribute(boxSkin.getBorderColor());
        svgWriter.closeEmptyTag();
        TextBox.Line line;
        Point startPoint;
        for (int i = 0; i < lineCount; i++) {
            line = box.getLine(i);
            startPoint = line.getStartPoint();
            DisplayUtils.addTextElement(svgWriter, x + startPoint.x, y
                            + startPoint.y, line.getLineString(), boxSkin);
        }
        svgWriter.closeGroup();
    }

    /**
     * Draws center to center with antialiasing on, then sets the hint to off.
     */
    public static void paint(TransversalLine transversalLine, Graphics2D g) {
        g.setColor(Color.DARK_GRAY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        Point center1 = transversalLine.getBlock1().getCenterPoint();
        Point center2 = transversalLine.getBlock2().getCenterPoint();
        g.drawLine(center1.x, center1.y, center2.x, center2.y);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Writes the same center-to-center line, shifted by the translation and stroked in gray.
     */
    public static void exportSVG(TransversalLine transversalLine,
            SvgWriter svgWriter, Translation translation) throws IOException {
        Point center1 = transversalLine.getBlock1().getCenterPoint();
        Point center2 = transversalLine.getBlock2().getCenterPoint();
        int x1 = center1.x + translation.getWestTranslation();
        int y1 = center1.y + translation.getNorthTranslation();
        int x2 = center2.x + translation.getWestTranslation();
        int y2 = center2.y + translation.getNorthTranslation();
        svgWriter.startLineOpenTag(x1, y1, x2, y2);
        svgWriter.addStrokeAttribute(Color.GRAY);
        svgWriter.closeEmptyTag();
    }

    /**
     * Builds a connector between the two liaison blocks' shapes. The arrow style suffix follows
     * the transversalite type: 3 gives both ends, 2 gives start, 1 gives end, and any other value
     * keeps the plain 'special:fleche' style.
     */
    public static void exportSXD(TransversalLine transversalLine,
            SxdWriter sxdwriter, String pageName, String layerName, String type)
            throws IOException {
        SxdWriter.ConnectorParameters param = new SxdWriter.ConnectorParameters();
        LiaisonBlock block1 = transversalLine.getBlock1();
        LiaisonBlock block2 = transversalLine.getBlock2();
        String styleName = "special:fleche";
        int transversalType = transversalLine.getTransversaliteType();
        if (transversalType == 3) {
            styleName += "/both";
        } else if (transversalType == 2) {
            styleName += "/start";
        } else if (transversalType == 1) {
            styleName += "/end";
        }
        param.setStyleName(styleName);
        param.setLayer(layerName);
        param.setStartShape(pageName + "_" + block1.getId());
        param.setEndShape(pageName + "_" + block2.getId());
        // Each end attaches to the side of its own block that faces the other block's center.
        param.setStartGluePoint(getGluePoint(block1, block2));
        param.setEndGluePoint(getGluePoint(block2, block1));
        sxdwriter.addConnectorElement(param, type);
    }

    /**
     * Builds a ray from the central block, addressed as shape pageName_0, to a liaison block. Box
     * type 1 gives a start arrow, 3 gives both arrows, and any other type gives an end arrow.
     */
    public static void exportRayonSXD(LibelleBlock centralBlock,
            LiaisonBlock liaisonBlock, SxdWriter sxdwriter, String pageName,
            String layerName, String type) throws IOException {
        SxdWriter.ConnectorParameters param = new SxdWriter.ConnectorParameters();
        String styleName = "special:fleche";
        short boxType = liaisonBlock.getBoxType();
        switch (boxType) {
        case 1:
            styleName += "/start";
            break;
        case 3:
            styleName += "/both";
            break;
        default:
            styleName += "/end";
            break;
        }
        param.setStyleName(styleName);
        param.setLayer(layerName);
        param.setStartShape(pageName + "_0");
        param.setEndShape(pageName + "_" + liaisonBlock.getId());
        param.setStartGluePoint(getGluePoint(centralBlock, liaisonBlock));
        param.setEndGluePoint(getGluePoint(liaisonBlock, centralBlock));
        sxdwriter.addConnectorElement(param, type);
    }

    private static int getGluePoint(LibelleBlock block1, LibelleBlock block2) {
        return getGluePoint(block1.getCenterPoint(), block1.getSize(), block2
                .getCenterPoint());
    }

    /**
     * Picks the side of the box centered at from that faces to by comparing the slope |dy/dx| with
     * the box's diagonal slope |h/w|. A steeper direction leaves through the top or bottom,
     * otherwise through the left or right. For a 100 by 40 box and a target 50 right and 30 down,
     * 0.6 > 0.4 gives BOTTOM. A zero dx or dy is handled first so no division by zero occurs, and
     * identical centers give TOP.
     */
    private static int getGluePoint(Point from, Dimension dim, Point to) {
        Point delta = new Point(to.x - from.x, to.y - from.y);
        if (delta.x == 0) {
            return (delta.y > 0 ? BOTTOM : TOP);
        }
        if (delta.y == 0) {
            return (delta.x > 0 ? RIGHT : LEFT);
        }
        double tangente = Math.abs((double) delta.y / delta.x);
        double tangentedim = Math.abs((double) dim.height / dim.width);
        // Equal slopes fall to this branch, so a direction along the exact diagonal goes to the
        // left or right side.
        if (tangente > tangentedim) {
            return (delta.y > 0 ? BOTTOM : TOP);
        } else {
            return (delta.x > 0 ? RIGHT : LEFT);
        }
    }

}
