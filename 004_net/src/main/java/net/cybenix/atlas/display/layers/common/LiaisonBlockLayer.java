/*
 * Places one text block per liaison of every angular sector around a common graphic centre. Each
 * block is pushed outward along its sector's direction until it stops overlapping the rectangles
 * already recorded. For each liaison, init builds a block with createLiaisonBlock or reuses one
 * with reinitLiaisonBlock, then picks a direction from getRapport and translation. It shifts the
 * block out, then lets checkIntersection resolve overlaps against the array that
 * addExistingRectangle fills. init never clears that array, so callers reset it with
 * clearExistingRectangles. Otherwise, any rectangle added through addExistingRectangle beforehand
 * also repels the new blocks.
 */
package net.cybenix.atlas.display.layers.common;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.boxes.TextBox;
import net.cybenix.atlas.boxes.TextBoxManager;
import net.cybenix.atlas.display.blocks.BlockUtils;
import net.cybenix.atlas.display.blocks.LiaisonBlock;
import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.SecteurAngulaireUtils;
import net.cybenix.atlas.ventilation.Liaison;
import net.cybenix.atlas.ventilation.LiaisonList;
import net.cybenix.atlas.ventilation.Secteur;
import net.ixsavex.util.geometry.CartesianOrigin;

public class LiaisonBlockLayer {

    /**
     * Fractions of a sector used for the 1st to 15th liaison in it: first the half, then the
     * quarters, eighths and sixteenths, so that the first few liaisons are spread far apart.
     */
    private static final float[] rapports = {0.5f, 0.25f, 0.75f, 0.125f,
        0.625f, 0.375f, 0.875f, 0.0625f, 0.5625f, 0.3125f, 0.8125f, 0.1875f,
        0.6875f, 0.4375f, 0.9375f};
    /**
     * Supplies the text boxes, and so the sizes, of newly created blocks.
     */
    private final TextBoxManager textBoxManager;
    private final List<LiaisonBlock> liaisonBlockList = new ArrayList<LiaisonBlock>();
    /**
     * Read-only view over liaisonBlockList, handed out by getLiaisonBlockList so callers always
     * see the blocks of the latest init.
     */
    private final List<LiaisonBlock> unmodifiableList = Collections.unmodifiableList(liaisonBlockList);
    /**
     * Cache of blocks keyed by ventilation code; it survives init(..., false), so blocks can be
     * repositioned instead of rebuilt.
     */
    private final Map<Integer, LiaisonBlock> liaisonBlockMap = new HashMap<Integer, LiaisonBlock>();
    /**
     * Centre in graphic coordinates, set by init; createLiaisonBlock and reinitLiaisonBlock place
     * every block around it, so they rely on init having set it first.
     */
    private Point graphicCenter;
    /**
     * Occupied rectangles, already widened by their margin; only the first rectangleSize entries
     * count, and the array doubles when full.
     */
    private Rectangle[] rectangles = new Rectangle[32];
    private int rectangleSize = 0;
    /**
     * Union of all occupied rectangles; null when none has been added since
     * clearExistingRectangles.
     */
    private Rectangle globalRectangle;

    public LiaisonBlockLayer(TextBoxManager textBoxManager) {
        this.textBoxManager = textBoxManager;
    }

    public List getLiaisonBlockList() {
        return unmodifiableList;
    }

    /**
     * Returns the first block in list order whose contains accepts the point, or null when none
     * does.
     */
    public LiaisonBlock getLiaisonBlockAt(Point point) {
        int size = liaisonBlockList.size();
        for (int i = 0; i < size; i++) {
            LiaisonBlock liaisonBlock = liaisonBlockList.get(i);
            if (liaisonBlock.contains(point)) {
                return liaisonBlock;
            }
        }
        return null;
    }

    public Rectangle getGlobalRectangle() {
        return globalRectangle;
    }

    public LiaisonBlock getLiaisonBlock(int ventilationcode) {
        return liaisonBlockMap.get(ventilationcode);
    }

    /**
     * Only resets the count, so stale entries left in the array are ignored and later overwritten.
     */
    public void clearExistingRectangles() {
        rectangleSize = 0;
        globalRectangle = null;
    }

    public void clearLiaisonBlocks() {
        liaisonBlockList.clear();
        liaisonBlockMap.clear();
    }

    /**
     * With clearboxes true, the block cache is dropped and every block is rebuilt; with false,
     * only the ordered list is emptied, cached blocks are moved back to the centre, and new blocks
     * are made only for unknown ventilation codes.
     */
    public void init(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin, boolean clearboxes) {
        if (clearboxes) {
            clearLiaisonBlocks();
        } else {
            liaisonBlockList.clear();
        }
        graphicCenter = cartesianOrigin.toGraphicPoint(faisceauAngulaire.getCartesianCenter());
        int secteurAngulaireCount = faisceauAngulaire.getSecteurAngulaireCount();
        for (int i = 0; i < secteurAngulaireCount; i++) {
            SecteurAngulaire secteurAngulaire = faisceauAngulaire.getSecteurAngulaire(i);
            Secteur secteur = secteurAngulaire.getSecteur();
            LiaisonList liste = secteur.getLiaisonList();
            int liaisonCount = liste.getLiaisonCount();

            // p is the rank given to getRapport; with fewer than three sectors it starts at 2, so
            // the first liaison sits at 0.25 of its sector instead of 0.5.
            int p = 1;
            if (secteurAngulaireCount < 3) {
                p = 2;
            }
            for (int j = 0; j < liaisonCount; j++) {
                Liaison liaison = liste.getLiaison(j);
                //creation du LiaisonBlock

                LiaisonBlock liaisonBlock = (clearboxes) ? createLiaisonBlock(liaison) : reinitLiaisonBlock(liaison);

                double angle = SecteurAngulaireUtils.getCartesianEllipseAngle(secteurAngulaire, getRapport(p));


                // Step vector whose dominant component is 10 pixels. The block starts three steps
                // (30 pixels) out from the centre and is then moved further out of any overlap.
                Translation translation = translation(angle, 10);
                Rectangle2D rect2D = new Rectangle2D.Double();
                rect2D.setRect(liaisonBlock.getRectangle());
                translate(rect2D, translation, 3);
                checkIntersection(rect2D, translation);
                // Rounds the double-precision position back to whole pixels for the block's
                // integer rectangle.
                liaisonBlock.setRectangle(new Rectangle(
                        (int) Math.round(rect2D.getX()),
                        (int) Math.round(rect2D.getY()),
                        (int) Math.round(rect2D.getWidth()),
                        (int) Math.round(rect2D.getHeight())));
                // Records the placed block with a 2-pixel margin, so later blocks keep at least
                // that gap from it.
                addExistingRectangle(liaisonBlock.getRectangle(), 2);
                liaisonBlockList.add(liaisonBlock);
                p++;
            }
        }
    }

    /**
     *	Ajoute un rectangle a la liste de rectangles existants
     */
    public void addExistingRectangle(Rectangle nouveau, int margin) {
        // Doubles the capacity when full, for example 32 to 64, copying only the used entries.
        if (rectangles.length == rectangleSize) {
            Rectangle[] nv = new Rectangle[rectangleSize * 2];
            System.arraycopy(rectangles, 0, nv, 0, rectangleSize);
            rectangles = nv;
        }
        // Widens the rectangle by margin on every side: a 100x20 rectangle at (10,10) with margin
        // 2 becomes 104x24 at (8,8).
        Rectangle rectbord = new Rectangle(
                nouveau.x - margin,
                nouveau.y - margin,
                nouveau.width + (margin * 2),
                nouveau.height + (margin * 2));
        rectangles[rectangleSize] = rectbord;
        addToGlobal(rectbord);
        rectangleSize++;
    }

    private void addToGlobal(Rectangle rect) {
        if (globalRectangle == null) {
            globalRectangle = rect;
        } else {
            globalRectangle = globalRectangle.union(rect);
        }
    }

    /**
     * Moves the rectangle by factor steps of the translation, keeping its size.
     */
    private void translate(Rectangle2D rect2D, Translation translation, int factor) {
        rect2D.setRect(
                rect2D.getX() + (translation.getX() * factor),
                rect2D.getY() + (translation.getY() * factor),
                rect2D.getWidth(),
                rect2D.getHeight());
    }

    /**
     * Scans from the most recently added rectangle backwards. On the first overlap it steps the
     * new rectangle outward until clear of it, then restarts the whole scan, since the move may
     * create an overlap with a rectangle already checked. The loops end because the translation
     * always has one component of magnitude extent.
     */
    private void checkIntersection(Rectangle2D nouveau, Translation translation) {
        for (int i = rectangleSize - 1; i >= 0; i--) {
            Rectangle existant = rectangles[i];
            if (existant.intersects(nouveau)) {
                translate(nouveau, translation, 1);
                while (existant.intersects(nouveau)) {
                    translate(nouveau, translation, 1);
                }
                checkIntersection(nouveau, translation);
                break;
            }
        }
    }

    /**
     * Ranks 1 to 15 come from the table. For larger q, i is chosen so that i(i-1)/2 < q, and dif =
     * q - i(i-1)/2. Odd dif counts in from 0 and even dif counts in from 1, both in steps of
     * 1/(2(i+1)). For q=16: i=6, dif=1, giving 2/14 ≈ 0.143. For q=17: dif=2, giving 1 - 2/14 ≈
     * 0.857. For q=22: i=7, dif=1, giving 2/16 = 0.125.
     */
    private float getRapport(int q) {
        if (q <= 15) {
            return rapports[q - 1];
        } else {
            int i = (int) Math.ceil(Math.sqrt(q * 2));
            int ki = i * (i - 1) / 2;
            if (ki >= q) {
                i--;
                ki = i * (i - 1) / 2;
            }
            int dif = q - ki;
            float result;
            if ((dif & 1) == 0) {
                result = 1 - (dif / (2 * (i + 1f)));
            } else {
                result = (dif + 1) / (2 * (i + 1f));
            }
            return result;
        }
    }

    /**
     * Falls back to creation for a ventilation code not seen before. Otherwise it sets the
     * rectangle obtained from the cached block to the centre-based north-west corner, keeping its
     * width and height.
     */
    private LiaisonBlock reinitLiaisonBlock(Liaison liaison) {
        LiaisonBlock liaisonBlock = liaisonBlockMap.get(liaison.getVentilationCode());
        if (liaisonBlock == null) {
            return createLiaisonBlock(liaison);
        }
        Rectangle rect = liaisonBlock.getRectangle();
        Point location = BlockUtils.getNorthWest(graphicCenter.x, graphicCenter.y, 0, rect.width, rect.height);
        rect.setLocation(location);
        return liaisonBlock;
    }

    /**
     * Maps liaison position 1, 2 and 3 to box types 2, 3 and 1; any other position throws. The new
     * block replaces any cached block with the same ventilation code.
     */
    private LiaisonBlock createLiaisonBlock(Liaison liaison) {
        Term term = liaison.getTerm();
        short typebox = 0;
        switch (liaison.getPosition()) {
            case 1:
                typebox = 2;
                break;
            case 2:
                typebox = 3;
                break;
            case 3:
                typebox = 1;
                break;
            default:
                throw new IllegalStateException("unknown liaison.getPosition() value");
        }
        TextBox textBox = textBoxManager.getTextBox(typebox, term.getCode());
        Dimension dimension = textBox.getDimension();
        Point location = BlockUtils.getNorthWest(graphicCenter, 0, dimension);
        LiaisonBlock liaisonBlock = new LiaisonBlock(liaison, textBox, new Rectangle(location, dimension), typebox);
        liaisonBlockMap.put(liaison.getVentilationCode(), liaisonBlock);
        return liaisonBlock;
    }

    /**
     *	Calcule la translation a appliquer a partir d'un angle
     */
    private Translation translation(double angle, int extent) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double xtranslation, ytranslation;
        if (Math.abs(cos) > 0.5d) {
            xtranslation = (cos > 0) ? extent : -extent;
            ytranslation = -extent * (sin / Math.abs(cos));
        } else {
            xtranslation = extent * (cos / Math.abs(sin));
            ytranslation = (sin > 0) ? -extent : extent;
        }
        return new Translation(xtranslation, ytranslation);
    }

    /**
     * Pixel offset of one outward step, built by translation and applied by translate.
     */
    private static class Translation {

        private double x;
        private double y;

        Translation(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
