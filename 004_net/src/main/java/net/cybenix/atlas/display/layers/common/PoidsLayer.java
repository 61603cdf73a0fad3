/*
 * Draws a small gauge on each liaison block whose term carries a numeric weight attribute.
 * update() walks the locator's liaison blocks, reads and clamps the weight, places an icon at the
 * block's lower-right corner and stores it. paintLayer() only replays the icons stored by the last
 * update(), so setBlockLocator() and update() must run before painting shows anything.
 */
package net.cybenix.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.display.blocks.BlockLocator;
import net.cybenix.atlas.display.blocks.LiaisonBlock;
import net.cybenix.atlas.display.layers.Layer;
import net.ixsavex.util.attr.Attribute;

public class PoidsLayer implements Layer
{

    private final Color backgroundColor = new Color(210, 210, 210);
    private final Color color = Color.RED;
    /**
     * Shared by placement in update() and by the icon's drawing, so the icon's vertical offset and
     * its bar height stay in step.
     */
    private final int height = 8;
    private BlockLocator blockLocator;
    /**
     * Rebuilt from scratch on each update(); paintLayer() reads it without touching the blocks.
     */
    private final List<InternalPoidsIcon> iconList = new ArrayList<InternalPoidsIcon>();
    private String name;
    private int index;

    public PoidsLayer()
    {
    }

    public void setBlockLocator(BlockLocator blockLocator)
    {
        this.blockLocator = blockLocator;
    }

    public void paintLayer(Graphics2D g)
    {
        for (InternalPoidsIcon poidsIcon : iconList)
        {
            poidsIcon.paint(g);
        }
    }

    public void update()
    {
        iconList.clear();
        Iterator it = blockLocator.getLiaisonBlockList().iterator();
        while (it.hasNext())
        {
            LiaisonBlock liaisonBlock = (LiaisonBlock) it.next();
            Term term = liaisonBlock.getTerm();
            // Terms that are not Descripteur, or that have no weight attribute, get no icon.
            if (term instanceof Descripteur)
            {
                Attribute attribute = ((Descripteur) term).getAttributes().getAttribute(AtlasAttributes.POIDS_KEY);
                if (attribute != null)
                {
                    // A first value that does not parse as an integer leaves that block without an
                    // icon, and the loop moves on to the next block.
                    try
                    {
                        int poids = Integer.parseInt(attribute.getFirstValue());
                        // The weight is clamped to 0..10, so for example -3 becomes 0 and 42
                        // becomes 10. That keeps the bar at most 2 * 10 = 20 px, the width of the
                        // gauge background.
                        if (poids < 0)
                        {
                            poids = 0;
                        }
                        else if (poids > 10)
                        {
                            poids = 10;
                        }
                        Rectangle rect = liaisonBlock.getRectangle();
                        // The icon sits 18 px left of the block's right edge and 6 px above its
                        // bottom (height 8 minus 2). For a block at (100,50) sized 60x30 this
                        // gives P = (142,74). The frame reaches x1 + 21 and y1 + 9, so it sticks
                        // out 3 px past the right and bottom edges.
                        Point P = new Point(rect.x + rect.width - 18, rect.y + rect.height - height + 2);
                        iconList.add(new InternalPoidsIcon(P, poids));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                }
            }
        }
    }


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }



    /**
     * Inner, non-static class, so paint() reads the layer's height, backgroundColor and color
     * fields.
     */
    private class InternalPoidsIcon
    {

        private final Point P;
        private final int poids;

        InternalPoidsIcon(Point P, int poids)
        {
            this.P = P;
            this.poids = poids;
        }

        /**
         * Draws a black frame one pixel outside the 20x8 area, then a white inner line on the
         * right and bottom, then the gray background, and last the red bar.
         */
        void paint(Graphics2D g)
        {
            Color oldColor = g.getColor();
            int x1 = P.x;
            int y1 = P.y;
            // x2 is the right frame column; the background covers x1..x1+19, so x2 - 1 = x1 + 20
            // sits just outside the fill.
            int x2 = x1 + 21;
            int y2 = y1 + height + 1;
            g.setColor(Color.BLACK);
            g.drawLine(x1, y1 - 1, x2, y1 - 1);
            g.drawLine(x1 - 1, y1, x1 - 1, y2);
            g.drawLine(x2, y1, x2, y2);
            g.drawLine(x1, y2, x2, y2);
            g.setColor(Color.WHITE);
            g.drawLine(x2 - 1, y1 + 1, x2 - 1, y2 - 1);
            g.drawLine(x1 + 1, y2 - 1, x2 - 1, y2 - 1);
            g.setColor(backgroundColor);
            // The background is drawn after the white inner lines. On the bottom it covers
            // y1..y1+7, so the white line at y2 - 1 = y1 + 8 stays visible.
            g.fillRect(x1, y1, 20, height);
            if (poids > 0)
            {
                g.setColor(color);
                // Each weight unit is 2 px: a weight of 7 fills 14 of the 20 px, and a weight of 0
                // shows only the gray background.
                g.fillRect(x1, y1, poids * 2, height);
            }
            // Puts back the color the caller had set, so other layers painting afterwards are not
            // affected.
            g.setColor(oldColor);
        }
    }
}
