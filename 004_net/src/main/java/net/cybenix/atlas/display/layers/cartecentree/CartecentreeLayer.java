/*
 * Lays out a centred map: a label for the ventilation root at the centre, an angular fan of
 * sectors sized by AB around it, and one label per sector placed on a wider ring sized by
 * bordureDim. It also holds liaison blocks placed by LiaisonBlockLayer around those labels and
 * transversal lines joining pairs of liaison blocks. reinit builds the ventilation part first and
 * the lines after, because the lines look up liaison blocks that must already exist. The public
 * setAllowedSize recomputes the origin and both sizes from the panel size and font, then relays
 * the existing layout.
 */
package net.cybenix.atlas.display.layers.cartecentree;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.boxes.TextBox;
import net.cybenix.atlas.boxes.TextBoxManager;
import net.cybenix.atlas.display.blocks.BlockUtils;
import net.cybenix.atlas.display.blocks.LiaisonBlock;
import net.cybenix.atlas.display.blocks.LibelleBlock;
import net.cybenix.atlas.display.blocks.TransversalLine;
import net.cybenix.atlas.display.layers.common.LiaisonBlockLayer;
import net.cybenix.atlas.display.overflow.DefaultOverflow;
import net.cybenix.atlas.display.overflow.Overflow;
import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.SecteurAngulaireUtils;
import net.cybenix.atlas.session.NavigationUnit;
import net.cybenix.atlas.tools.ventilation.VentilationUtils;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.Transversalite;
import net.cybenix.atlas.ventilation.Ventilation;
import net.ixsavex.util.awt.FontInfo;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.geometry.CartesianUtils;

public class CartecentreeLayer {


    private FaisceauAngulaire faisceauAngulaire = null;
    private final TextBoxManager boxManager;

    /**
     * Half-extents passed to the fan's redim; at least 10 each way.
     */
    private Dimension AB = new Dimension(10, 10);
    /**
     * Half-extents of the ring on which sector labels are centred; at least 15 each way.
     */
    private Dimension bordureDim = new Dimension(20, 20);

    /**
     * Set to the panel centre in setAllowedSize; converts between panel points and Cartesian
     * points.
     */
    private final CartesianOrigin cartesianOrigin = new CartesianOrigin();
    /**
     * The fan and central label sit at Cartesian (0,0), which is the panel centre.
     */
    private final CartesianPoint faisceauCartesianCenter = new CartesianPoint(0, 0);

    /**
     * Sector labels in fan order; the map beside it indexes the same blocks by sector term code.
     */
    private final List<LibelleBlock> bordureBoxes = new LinkedList<>();
    private final Map<Integer, LibelleBlock> bordureBlocksMap = new HashMap<>();
    private LibelleBlock centralBlock = null;
    private final LiaisonBlockLayer liaisonBlockLayer;
    private final LinkedList transversalLineList = new LinkedList();

    private final FontInfo fontInfo;
    /**
     * Stays -2 until initSecteurVisibility runs.
     */
    private int secteurvisibility = -2;
    private final InternalOverflow internalOverflowManager = new InternalOverflow();
    private final ChapeauxLayer chapeauxLayer;



    public CartecentreeLayer(TextBoxManager boxManager, Dimension dim, FontInfo fontInfo) {
        this.boxManager = boxManager;
        this.liaisonBlockLayer = new LiaisonBlockLayer(boxManager);
        this.chapeauxLayer = new ChapeauxLayer(boxManager);
        this.fontInfo = fontInfo;
        // Runs without relaying because no fan exists yet; fontInfo is assigned just before
        // because the layout reads font metrics.
        setAllowedSize(dim, false);
    }


    public void reinit(NavigationUnit navigationUnit) {
        // setVentilation must come first, since setTransversalite resolves codes against the
        // liaison blocks it builds.
        setVentilation(navigationUnit);
        setTransversalite(navigationUnit.getTransversalite());
    }

    public void setVentilation(NavigationUnit navigationUnit) {
        setVentilation(navigationUnit.getVentilation());
        initSecteurVisibility(navigationUnit);
    }



    public int getSecteurVisibility() {
        return secteurvisibility;
    }

    public CartesianOrigin getCartesianOrigin() {
        return cartesianOrigin;
    }

    public FaisceauAngulaire getFaisceauAngulaire() {
        return faisceauAngulaire;
    }


    public ChapeauxLayer getChapeauxLayer() {
        return chapeauxLayer;
    }

    public Set getUsedColorStyle() {
        // No fan before the first ventilation, so no styles are in use.
        if (faisceauAngulaire == null) {
            return Collections.EMPTY_SET;
        } else {
            return faisceauAngulaire.getUsedColorStyle();
        }
    }


    public Set getUsedBoxSkin() {
        HashSet hashSet = new HashSet();
        if (centralBlock != null) {
            hashSet.add(centralBlock.getBoxSkin());
        }
        if ((bordureBoxes != null) && (bordureBoxes.size() > 0)) {
            // Only the first sector label is sampled for its skin.
            hashSet.add(bordureBoxes.get(0).getBoxSkin());
        }
        hashSet.addAll(chapeauxLayer.getUsedBoxSkin());
        Iterator it = liaisonBlockLayer.getLiaisonBlockList().iterator();
        while (it.hasNext()) {
            LiaisonBlock liaisonBlock = (LiaisonBlock) it.next();
            hashSet.add(liaisonBlock.getBoxSkin());
        }
        return hashSet;
    }


    public LibelleBlock getCentralBlock() {
        return centralBlock;
    }

    public LiaisonBlockLayer getLiaisonBlockLayer() {
        return liaisonBlockLayer;
    }


    public LibelleBlock getBordureBlock(Secteur secteur) {
        // Returns null when the sector has no label in the current layout.
        return bordureBlocksMap.get(secteur.getSecteurTerm().getCode());
    }


    public List getBordureLibelleList() {
        return this.bordureBoxes;
    }

    public List getTransversalLineList() {
        return this.transversalLineList;
    }

    public Secteur getSecteurAt(Point P) {
        // Converts the panel point to Cartesian coordinates before asking the fan which sector
        // contains it.
        return SecteurAngulaireUtils.getSecteur(faisceauAngulaire, cartesianOrigin.toCartesianPoint(P));
    }


    public void setAllowedSize(Dimension dim) {
        // Always relays the existing layout, so a ventilation must already be set;
        // faisceauAngulaire is used without a null check.
        setAllowedSize(dim, true);
    }


    public Overflow getOverflow() {
        return internalOverflowManager;
    }

    public void setTransversalite(Transversalite transversalite) {

        // Old lines are dropped first, so a null transversalite leaves none.
        transversalLineList.clear();
        if (transversalite == null) {
            return;
        }

        List liste = transversalite.getTransversaliteItemList();

        Iterator it = liste.iterator();
        while (it.hasNext()) {
            Transversalite.TransversaliteItem item = (Transversalite.TransversaliteItem) it.next();

            LiaisonBlock block1 = liaisonBlockLayer.getLiaisonBlock(item.getLiaison1VentilationCode());
            // Items whose liaison code has no block in the current layout are skipped.
            if (block1 == null) {
                continue;
            }

            LiaisonBlock block2 = liaisonBlockLayer.getLiaisonBlock(item.getLiaison2VentilationCode());
            if (block2 == null) {
                continue;
            }

            transversalLineList.add(new TransversalLine(block1, block2, item.getTransversaliteType()));

        }

    }

    /**
     * Example: a 400x300 panel with line height 15 and M width 8 gives lg 56, origin (200,150), AB
     * 144x120 and bordureDim 182x135.
     */
    private void setAllowedSize(Dimension dim, boolean reinit) {


        // May enlarge the caller's Dimension in place.
        testDim(dim);

        internalOverflowManager.setAllowedSize(dim);

        int ox = dim.width / 2;
        int oy = dim.height / 2;

        // The returned translation is applied to the central block below, instead of rebuilding
        // it.
        Point translation = cartesianOrigin.setGraphicCoordinates(ox, oy);

        int lineHeight = fontInfo.getLineHeight();
        int lg = fontInfo.getMCharWidth() * 7;

        int a = ox - lg;
        int b = oy - (lineHeight * 2);
        if (a < 10) {
            a = 10;
        }
        if (b < 10) {
            b = 10;
        }

        this.AB = new Dimension(a, b);

        int brdWdth = ox - (lg / 3);
        int brdHgt = oy - lineHeight;
        if (brdWdth < 15) {
            brdWdth = 15;
        }
        if (brdHgt < 15) {
            brdHgt = 15;
        }
        this.bordureDim = new Dimension(brdWdth, brdHgt);
        chapeauxLayer.redim(dim, fontInfo);

        // Relay order: resize the fan, re-anchor the chapeaux, rebuild the sector labels, shift
        // the central block, then re-place the liaison blocks and keep the existing ones (false).
        if (reinit) {
            faisceauAngulaire.redim(faisceauCartesianCenter, AB);
            chapeauxLayer.reinit(faisceauAngulaire, cartesianOrigin);

            initBordureBoxes();
            if (centralBlock != null) {
                centralBlock.getRectangle().translate(translation.x, translation.y);
            }
            initliaisonBlocks(false);
        }


    }


    /**
     * Clamps the given Dimension in place to at least 32 by 32.
     */
    private void testDim(Dimension dim) {

        if (dim.width < 32) {
            dim.width = 32;
        }

        if (dim.height < 32) {
            dim.height = 32;
        }

    }


    private void initBordureBoxes() {

        // Both collections are rebuilt together so the list and the map always describe the same
        // blocks.
        bordureBoxes.clear();
        bordureBlocksMap.clear();
        int lng = faisceauAngulaire.getSecteurAngulaireCount();

        for (int i = 0; i < lng; i++) {
            SecteurAngulaire secteurAngulaire = faisceauAngulaire.getSecteurAngulaire(i);
            Secteur secteur = secteurAngulaire.getSecteur();
            Term termeSecteur = secteur.getSecteurTerm();
            TextBox textBox = boxManager.getTextBox((short) 0, termeSecteur.getCode());
            LibelleBlock libelleBlock = createBordureLibelleBlock(termeSecteur, secteurAngulaire, textBox);
            bordureBoxes.add(libelleBlock);
            bordureBlocksMap.put(secteur.getSecteurTerm().getCode(), libelleBlock);

        }

    }


    /**
     * Centres the label on the sector's mid-angle direction. The ring is reduced by half the
     * label's size, so the label is pulled inward by that amount.
     */
    private LibelleBlock createBordureLibelleBlock(Term secteurTerm, SecteurAngulaire secteurAngulaire, TextBox textBox) {

        Dimension dim = textBox.getDimension();

        // 0.5 picks the angle halfway across the sector.
        double angle = SecteurAngulaireUtils.getCartesianEllipseAngle(secteurAngulaire, 0.5f);

        CartesianPoint P = CartesianUtils.getAngleIntersection(faisceauAngulaire.getCartesianCenter(), angle, bordureDim.width - (dim.width / 2), bordureDim.height - (dim.height / 2));

        Point center = cartesianOrigin.toGraphicPoint(P);

        Point L = BlockUtils.getNorthWest(center, 0, dim);

        return new LibelleBlock(secteurTerm, (short) 3, textBox, new Rectangle(L, dim));
    }


    private void setVentilation(Ventilation ventilation) {

        // The central block comes first; it depends only on the origin, not on the fan.
        initcentralBlock(ventilation);
        // The fan spans a full turn, from 0 to 2π radians.
        this.faisceauAngulaire = new FaisceauAngulaire(ventilation, 0, 6.283185307179586);
        faisceauAngulaire.redim(faisceauCartesianCenter, AB);
        chapeauxLayer.reinit(faisceauAngulaire, cartesianOrigin);

        initBordureBoxes();


        // true lets the liaison layer discard its previous boxes, since the ventilation changed.
        initliaisonBlocks(true);

    }


    private void initcentralBlock(Ventilation ventilation) {
        Term root = ventilation.getRoot();
        // A ventilation without a root has no central label, and liaison layout then skips its
        // rectangle.
        if (root == null) {
            centralBlock = null;
        } else {
            TextBox textBox = boxManager.getTextBox((short) 4, root.getCode());
            Dimension dim = textBox.getDimension();
            Point L = BlockUtils.getNorthWest(cartesianOrigin.toGraphicPoint(faisceauCartesianCenter), 0, dim);
            Rectangle rectangle = new Rectangle(L, dim);
            centralBlock = new LibelleBlock(root, (short) 1, textBox, rectangle);
        }
    }



    private void initliaisonBlocks(boolean clearboxes) {

        // Registers the central label and a small zone above each sector label as rectangles the
        // liaison layer must avoid, then lays out the blocks and checks the result against the
        // allowed size.
        Rectangle centralRect = null;

        liaisonBlockLayer.clearExistingRectangles();

        if (centralBlock != null) {
            liaisonBlockLayer.addExistingRectangle(centralBlock.getRectangle(), 26);
        }


        for (LibelleBlock intlib : bordureBoxes) {

            TextBox.Line line = intlib.getTextBox().getLine(0);
            Point L = intlib.getLocation();
            Point P = line.getStartPoint();

            // reserve a small area centred above the first line of each border label
            int x = L.x + P.x + line.getLineLength() / 2 - 6;
            int y = L.y + P.y - (line.getLineAscent() - 2);


            // Example: label at x 100 whose first line starts at 4 and is 40 long gives a zone
            // from x 118, 12 wide, centred on 124.
            liaisonBlockLayer.addExistingRectangle(new Rectangle(x, y, 12, line.getLineAscent() - 4), 0);

        }


        liaisonBlockLayer.init(faisceauAngulaire, cartesianOrigin, clearboxes);
        // Overflow is judged from the bounding rectangle of every placed liaison block.
        internalOverflowManager.checkOverflow(liaisonBlockLayer.getGlobalRectangle());
    }


    /**
     * Result codes: -2 when there is no fan or no active sector, -1 when the fan has no angular
     * sectors but an active sector exists, otherwise the sector count.
     */
    private void initSecteurVisibility(NavigationUnit navigationUnit) {
        if (faisceauAngulaire == null) {
            secteurvisibility = -2;
        } else {
            secteurvisibility = faisceauAngulaire.getSecteurAngulaireCount();
            if (secteurvisibility == 0) {
                Secteur secteur = VentilationUtils.getFirstActiveSecteur(navigationUnit.getVentilation());
                if (secteur == null) {
                    secteurvisibility = -2;
                } else {
                    secteurvisibility = -1;
                }
            }
        }
    }


    /**
     * Overflow tracker whose allowed size starts at 0x0 until setAllowedSize provides the panel
     * size.
     */
    private class InternalOverflow extends DefaultOverflow {

        private InternalOverflow() {
            super(new Dimension(0, 0));
        }

        private void setAllowedSize(Dimension dim) {
            reinitAllowedSize(dim);
        }


        @Override
        protected void checkOverflow(Rectangle rectangle) {
            // Clears earlier results so each check reflects only the latest layout.
            clearOverflow();
            super.checkOverflow(rectangle);
        }

    }


}
