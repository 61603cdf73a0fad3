/*
 * Draws a small numbered badge on the liaison blocks that carry a position inside a natural link.
 * update rebuilds the badge list from the block locator's liaison blocks, and paintLayer draws it.
 * setBlockLocator must be called before update, and update must run again after the blocks move.
 */
package net.cybenix.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cybenix.atlas.display.blocks.BlockLocator;
import net.cybenix.atlas.display.blocks.LiaisonBlock;
import net.cybenix.atlas.display.icons.NumberIcon;
import net.cybenix.atlas.display.layers.Layer;
import net.cybenix.atlas.ventilation.Liaison;

/**
 * Gère la numérotation indiquant dans un lien l'ordre des liaisons
 */
public class LienIndexLayer implements Layer {

    /**
     * Source of liaison blocks, read on each update; it must be set before update is called.
     */
    private BlockLocator blockLocator;
    /**
     * Badges built by the last update and drawn by paintLayer.
     */
    private final List<InternalIndexIcon> iconList = new ArrayList<InternalIndexIcon>();
    private String name;
    private int index;

    public LienIndexLayer() {
    }

    @Override
    public void setBlockLocator(BlockLocator blockLocator) {
        this.blockLocator = blockLocator;
    }

    @Override
    public void update() {
        // Cleared first so that repeated updates do not stack duplicate badges.
        iconList.clear();
        Iterator it = blockLocator.getLiaisonBlockList().iterator();
        while (it.hasNext()) {
            LiaisonBlock liaisonBlock = (LiaisonBlock) it.next();
            // Only natural-link blocks of box type 2 get a number; in LiaisonBlockLayer, type 2
            // comes from liaison position 1.
            if (!liaisonBlock.isLienNaturel()) {
                continue;
            }
            short boxType = liaisonBlock.getBoxType();
            if (boxType != 2) {
                continue;
            }
            Liaison liaison = liaisonBlock.getLiaison();
            // The index in the link counts from 0, so it is shown from 1; an index of -1 gives 0
            // and means no badge.
            int number = liaison.getIndexInLien() + 1;
            if (number == 0) {
                continue;
            }
            Rectangle rect = liaisonBlock.getRectangle();
            // Bottom-left pixel inside the block, because the rectangle's last row is y + height -
            // 1.
            Point P = new Point(rect.x, rect.y + rect.height - 1);
            iconList.add(new InternalIndexIcon(P, liaisonBlock.getBoxSkin().getBorderColor(), number));
        }
    }

    @Override
    public void paintLayer(Graphics2D g) {
        for (InternalIndexIcon indexIcon : iconList) {
            indexIcon.paint(g);
        }
    }

    /**
     * Représentation visuelle de l'index
     */
    private class InternalIndexIcon {

        private final Point P;
        private final int number;
        private final NumberIcon numberIcon;
        private final Color borderColor;

        /**
         * Blue digits on white with 1 pixel of padding, framed in the block's border colour.
         */
        private InternalIndexIcon(Point P, Color borderColor, int number) {
            this.P = P;
            this.borderColor = borderColor;
            this.number = number;
            numberIcon = new NumberIcon(number);
            numberIcon.setBackgroundColor(Color.WHITE);
            numberIcon.setColor(Color.BLUE);
            numberIcon.setPadding(1);
            numberIcon.setBorder(1, borderColor);
        }

        /**
         * Draws the badge 2 pixels left of the block's edge, with its top 7 pixels above the
         * bottom-left pixel.
         */
        void paint(Graphics2D g) {
            int x = P.x;
            int y = P.y - 8;
            numberIcon.paintIcon(null, g, (x - 2) , y + 1);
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
