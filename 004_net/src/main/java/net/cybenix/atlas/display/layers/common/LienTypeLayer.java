/*
 * Adds a small link-type icon to liaison blocks: box type 1 gets an upstream (amont) icon and box
 * type 3 an equal (égal) icon, while other types get none. update rebuilds the icon list from the
 * block locator, and paintLayer draws it. setBlockLocator must come before update, and update must
 * run again whenever the blocks change.
 */
package net.cybenix.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cybenix.atlas.display.GraphicsUtils;
import net.cybenix.atlas.display.blocks.BlockLocator;
import net.cybenix.atlas.display.blocks.LiaisonBlock;
import net.cybenix.atlas.display.icons.AmontIcon;
import net.cybenix.atlas.display.icons.EgalIcon;
import net.cybenix.atlas.display.layers.Layer;

/**
 * Affiche les icônes de type de lien (amont, égal) des liaisons.
 */
public class LienTypeLayer implements Layer {

    private BlockLocator blockLocator;
    /**
     * Mixes both icon kinds through the common SmallIcon base, in the order of the locator's
     * liaison blocks.
     */
    private final List<SmallIcon> iconList = new ArrayList<SmallIcon>();
    private String name;
    private int index;

    public LienTypeLayer() {
    }

    @Override
    public void setBlockLocator(BlockLocator blockLocator) {
        this.blockLocator = blockLocator;
    }

    @Override
    public void update() {
        // Cleared first so that repeated updates do not duplicate icons.
        iconList.clear();
        Iterator it = blockLocator.getLiaisonBlockList().iterator();
        while (it.hasNext()) {
            LiaisonBlock liaisonBlock = (LiaisonBlock) it.next();
            short boxType = liaisonBlock.getBoxType();
            if (boxType == 1) {
                Rectangle rect = liaisonBlock.getRectangle();
                // Bottom-left pixel inside the block; both icon kinds are anchored there.
                Point P = new Point(rect.x, rect.y + rect.height - 1);
                iconList.add(new InternalAmontIcon(P, liaisonBlock.getBoxSkin().getBorderColor()));
            } else if (boxType == 3) {
                Rectangle rect = liaisonBlock.getRectangle();
                Point P = new Point(rect.x, rect.y + rect.height - 1);
                iconList.add(new InternalEgalIcon(P, liaisonBlock.getBoxSkin().getBorderColor()));
            }
        }
    }

    @Override
    public void paintLayer(Graphics2D g) {
        // Each shown icon sets its own border colour before drawing, so this red is replaced
        // before any shown line is drawn.
        g.setColor(Color.RED);
        int size = iconList.size();
        for (int i = 0; i < size; i++) {
            SmallIcon smallIcon = iconList.get(i);
            smallIcon.paint(g);
        }
    }

    /**
     * Classe abstraite de représentation visuelle des liens (icône de lien)
     */
    private abstract class SmallIcon {

        /**
         * Draws one icon with the given graphics; the subclasses differ only in the icon drawn.
         */
        abstract void paint(Graphics2D g);
    }

    /**
     * Représentation visuelle d'un lien amont
     */
    private class InternalAmontIcon extends SmallIcon {

        private final Point P;
        private final Color borderColor;
        private final AmontIcon amontIcon = new AmontIcon();

        /**
         * The white background makes the icon stand out over the block it overlaps.
         */
        private InternalAmontIcon(Point P, Color borderColor) {
            this.P = P;
            this.borderColor = borderColor;
            amontIcon.setBackgroundColor(Color.WHITE);
        }

        /**
         * Draws a corner bracket in the block's border colour and then the icon. With P at
         * (100,50): y = 44, the horizontal line starts at (101,44), the vertical line starts at
         * (106,45), and the icon is painted at (98,45).
         */
        @Override
        void paint(Graphics2D g) {
            int x = P.x;
            int y = P.y - 6;
            g.setColor(borderColor);

            GraphicsUtils.drawHorizontalLine(g, x + 1, y, 6);
            GraphicsUtils.drawVerticalLine(g, x + 6, y + 1, 6);

            amontIcon.paintIcon(null, g, (x - 2), y + 1);
        }
    }

    /**
     * Représentation visuelle d'un lien égal
     */
    private class InternalEgalIcon extends SmallIcon {

        private final Point P;
        private final Color borderColor;
        private final EgalIcon egalIcon = new EgalIcon();

        private InternalEgalIcon(Point P, Color borderColor) {
            this.P = P;
            this.borderColor = borderColor;
            egalIcon.setBackgroundColor(Color.WHITE);
        }

        /**
         * Uses the same bracket geometry as the upstream icon, so both kinds line up identically
         * on their blocks.
         */
        @Override
        void paint(Graphics2D g) {
            int x = P.x;
            int y = P.y - 6;
            g.setColor(borderColor);
            GraphicsUtils.drawHorizontalLine(g, x + 1, y, 6);
            GraphicsUtils.drawVerticalLine(g, x + 6, y + 1, 6);
            egalIcon.paintIcon(null, g, (x - 2), y + 1);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }
}
