/*
 * Places the chapeau labels of a FaisceauAngulaire around the edge of the drawing. reinit casts a
 * ray from the fan's centre at each chapeau's angle and finds where it meets a margin rectangle.
 * It converts that point to graphic coordinates and builds a ChapeauItem, which shifts and clamps
 * the anchor and picks an orientation from the side that was hit. redim should run before reinit
 * so the rectangle fits the drawing; otherwise the ±10 defaults apply.
 */
package net.cybenix.atlas.display.layers.cartecentree;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.cybenix.atlas.boxes.TextBox;
import net.cybenix.atlas.boxes.TextBoxManager;
import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.Chapeau;
import net.ixsavex.util.awt.FontInfo;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.geometry.CartesianUtils;

public class ChapeauxLayer {

    private int east = 10;
    private int west = -10;
    private int north = 10;
    private int south = -10;
    private ArrayList chapeauItemList = new ArrayList();
    private TextBoxManager textBoxManager;
    /**
     * The drawing size, taken as twice the origin's graphic coordinates; anchors are clamped
     * against it.
     */
    private int width;
    private int height;

    public ChapeauxLayer(TextBoxManager textBoxManager) {
        this.textBoxManager = textBoxManager;
    }

    /**
     * Distinct skins of the current items; duplicates collapse, and an empty layer gives an empty
     * set.
     */
    public Set getUsedBoxSkin() {
        HashSet set = new HashSet();
        Iterator it = chapeauItemList.iterator();
        while (it.hasNext()) {
            ChapeauItem chapeauItem = (ChapeauItem) it.next();
            set.add(chapeauItem.textBox.getBoxSkin());
        }
        return set;
    }

    /**
     * Returns the internal list itself, so its contents change with later reinit or clear calls.
     */
    public List getChapeauItemList() {
        return chapeauItemList;
    }

    public void reinit(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin) {
        chapeauItemList.clear();
        // Must be set before any item is built, because the ChapeauItem constructor clamps against
        // these values.
        width = cartesianOrigin.getGraphicX() * 2;
        height = cartesianOrigin.getGraphicY() * 2;
        CartesianPoint cartesianCenter = faisceauAngulaire.getCartesianCenter();
        int chapeauCount = faisceauAngulaire.getChapeauCount();
        for (int i = 0; i < chapeauCount; i++) {
            Chapeau chapeau = faisceauAngulaire.getChapeau(i);

            CartesianUtils.Intersection intersection = CartesianUtils.getAngleIntersection(cartesianCenter, chapeau.getCartesianAngle(), east, west, north, south);
            // This point becomes the item's anchor and is modified in place by ChapeauItem.
            Point graphicPoint = cartesianOrigin.toGraphicPoint(intersection.getCartesianPoint());

            chapeauItemList.add(new ChapeauItem(chapeau, graphicPoint, intersection.getIntersectedDirection()));
        }
    }

    /**
     * Réglage de la marge autour du centre graphique
     */
    public void redim(Dimension dim, FontInfo fontInfo) {
        //on garde une marge
        east = dim.width / 2 - fontInfo.getAscent() - 1;
        // Example: a 400×300 dimension with ascent 12 and descent 3 gives east 187, west -187,
        // north 137 and south -147.
        west = -east;
        north = dim.height / 2 - fontInfo.getAscent() - 1;
        south = -dim.height / 2 + fontInfo.getDescent();

    }

    /**
     * Vide la liste
     */
    public void clear() {
        chapeauItemList.clear();
    }


    /**
     * An inner class rather than a static one, because it reads textBoxManager, width and height
     * from the enclosing layer.
     */
    public class ChapeauItem {

        Point ancragePoint;
        String text;
        int orientation;
        TextBox textBox;
        /**
         * Ascent of the first line; the SXD export uses it to turn the baseline anchor into a top
         * edge.
         */
        int lineAscent;


        ChapeauItem(Chapeau chapeau, Point ancragePoint, int direction) {
            this.ancragePoint = ancragePoint;
            textBox = textBoxManager.getTextBox((short) -1, chapeau.getSecteur().getSecteurTerm().getCode());
            TextBox.Line line0 = textBox.getLine(0);
            lineAscent = line0.getLineAscent();
            text = line0.getLineString();
            Dimension dim = textBox.getDimension();
            int lg = dim.width;
            // Direction 1 or 5 gives horizontal text centred on the anchor and kept inside [0,
            // width - lg]. For example, with width 400, lg 60 and x 390, the shift gives 360,
            // which overflows, so x becomes 340.
            if ((direction == 1) || (direction == 5)) {
                orientation = 0;
                ancragePoint.x -= lg / 2;
                if (ancragePoint.x + lg > width) {
                    ancragePoint.x = width - lg;
                } else if (ancragePoint.x < 0) {
                    ancragePoint.x = 0;
                }
            } else if (direction == 3) {
                orientation = 112;
                ancragePoint.y -= lg / 2;
                if (ancragePoint.y + lg > height) {
                    ancragePoint.y = height - lg;
                } else if (ancragePoint.y < 0) {
                    ancragePoint.y = 0;
                }

            } else {
                orientation = 111;
                ancragePoint.y += lg / 2;
                if (ancragePoint.y - lg < 0) {
                    ancragePoint.y = lg;
                } else if (ancragePoint.y + lg > height) {
                    ancragePoint.y = height;
                }
            }
        }

        public Point getGraphicAncragePoint() {
            return ancragePoint;
        }

        public String getText() {
            return text;
        }

        public TextBox getTextBox() {
            return textBox;
        }

        public int getOrientation() {
            return orientation;
        }

    }

}
