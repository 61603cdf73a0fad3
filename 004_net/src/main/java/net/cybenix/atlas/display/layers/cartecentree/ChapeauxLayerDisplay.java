/*
 * Draws the placed ChapeauItems of a ChapeauxLayer to Java2D, SVG or SXD. Orientation 0 is plain
 * horizontal text. 111 and 112 are quarter turns in opposite directions about the item's anchor,
 * and each target expresses that rotation in its own way.
 */
package net.cybenix.atlas.display.layers.cartecentree;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Iterator;

import net.cybenix.atlas.boxes.BoxSkin;
import net.cybenix.atlas.boxes.TextBox;
import net.cybenix.atlas.display.DisplayUtils;
import net.cybenix.atlas.display.Translation;
import net.ixsavex.util.xml.SxdWriter;
import net.ixsavex.util.xml.svg.SvgWriter;

public class ChapeauxLayerDisplay {

    private ChapeauxLayerDisplay() {

    }


    public static void paint(ChapeauxLayer chapeauxLayer, Graphics2D g) {
        Iterator it = chapeauxLayer.getChapeauItemList().iterator();
        while (it.hasNext()) {
            ChapeauxLayer.ChapeauItem chapeauItem = (ChapeauxLayer.ChapeauItem) it.next();
            BoxSkin boxSkin = chapeauItem.getTextBox().getBoxSkin();
            // Font and colour come from each item's skin, so they are reset for every item.
            g.setFont(boxSkin.getFont());
            g.setColor(boxSkin.getTextColor());
            Point ancragePoint = chapeauItem.getGraphicAncragePoint();
            int orientation = chapeauItem.getOrientation();
            if (orientation == 0) {
                g.drawString(chapeauItem.getText(), ancragePoint.x, ancragePoint.y);
            } else {
                // The transform is saved and restored around the rotated draw, so later items and
                // the caller keep the original one.
                AffineTransform currentAffineTransform = g.getTransform();
                // Plus one for 112 and minus one for 111: the sine of the quarter turn.
                int sinusPiSurDeux = (orientation == 112) ? 1 : -1;
                // A quarter-turn rotation that keeps the anchor fixed. With s = 1, (x, y) maps to
                // (-y + x + y, x + y - x) = (x, y). Text drawn at the anchor then runs down the
                // page for 112 and up for 111.
                AffineTransform rotation = new AffineTransform(0.0F, sinusPiSurDeux, -sinusPiSurDeux, 0.0F, ancragePoint.x + sinusPiSurDeux * ancragePoint.y, ancragePoint.y - sinusPiSurDeux * ancragePoint.x);
                g.transform(rotation);
                (new TextLayout(chapeauItem.getText(), g.getFont(), g.getFontRenderContext())).draw(g, ancragePoint.x, ancragePoint.y);
                g.setTransform(currentAffineTransform);
            }
        }
    }


    public static void exportSVG(ChapeauxLayer chapeauxLayer, SvgWriter svgWriter, Translation translation) throws IOException {
        Iterator it = chapeauxLayer.getChapeauItemList().iterator();
        while (it.hasNext()) {
            ChapeauxLayer.ChapeauItem chapeauItem = (ChapeauxLayer.ChapeauItem) it.next();
            Point ancragePoint = chapeauItem.getGraphicAncragePoint();
            TextBox textBox = chapeauItem.getTextBox();
            textBox.getDimension();
            // The translation offsets move the item into SVG coordinates.
            int x = ancragePoint.x + translation.getWestTranslation();
            int y = ancragePoint.y + translation.getNorthTranslation();

            int orientation = chapeauItem.getOrientation();
            // Each item gets its own group so the rotation applies to its text only; 111 turns by
            // -90 degrees and 112 by 90, about the shifted anchor.
            svgWriter.startOpenTag("svg:g");
            if (orientation != 0) {
                int angle = (orientation == 111) ? -90 : 90;
                String transform = svgWriter.getRotate(angle, x, y);
                svgWriter.addTransformAttribute(transform);
            }
            svgWriter.endOpenTag();

            DisplayUtils.addTextElement(svgWriter, x, y, chapeauItem.getText(), textBox.getBoxSkin());
            svgWriter.closeGroup();
        }
    }

    public static void exportSXD(ChapeauxLayer chapeauxLayer, SxdWriter sxdwriter, String layerName) throws IOException {
        Iterator it = chapeauxLayer.getChapeauItemList().iterator();
        while (it.hasNext()) {
            ChapeauxLayer.ChapeauItem chapeauItem = (ChapeauxLayer.ChapeauItem) it.next();
            Point ancragePoint = chapeauItem.getGraphicAncragePoint();
            TextBox textBox = chapeauItem.getTextBox();
            sxdwriter.startTextBoxOpenTag();
            sxdwriter.addStyleNameAttribute("boite:" + textBox.getBoxSkin().getSkinName());
            sxdwriter.addLayerAttribute(layerName);
            sxdwriter.addDimensionAttributes(textBox.getDimension());
            int orientation = chapeauItem.getOrientation();
            if (orientation == 0) {
                sxdwriter.addXAttribute(ancragePoint.x);
                // The anchor is a text baseline, so the line ascent is subtracted to get the box's
                // top edge.
                sxdwriter.addYAttribute(ancragePoint.y - chapeauItem.lineAscent);
            } else {
                // Rotated boxes are placed by a translate to the anchor instead of x and y
                // attributes. The angle is about a quarter turn in radians: positive for 111 and
                // negative for 112, the opposite sign from the SVG export.
                double angle = (orientation == 111) ? 1.5707963267946 : -1.57079632679579;
                String transform = sxdwriter.getRotate(angle) + " " + sxdwriter.getTranslate(ancragePoint.x, ancragePoint.y);
                sxdwriter.addTransformAttribute(transform);
            }
            sxdwriter.endOpenTag();
            sxdwriter.addTextElement(chapeauItem.getText());
            sxdwriter.closeTextBox();
        }
    }

}
