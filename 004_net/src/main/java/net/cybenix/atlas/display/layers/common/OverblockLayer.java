/*
 * Highlights the blocks of one term by washing them with a translucent fill. update() rebuilds the
 * list of rectangles to cover, and paintLayer() hands each one to the current OverblockPainter.
 * The two calls share that list, so paintLayer() draws only what the last update() collected. A
 * new term code or painter has no visible effect on the rectangles until update() runs again.
 */
package net.cybenix.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cybenix.atlas.display.blocks.BlockLocator;
import net.cybenix.atlas.display.blocks.LibelleBlock;
import net.cybenix.atlas.display.layers.Layer;

public class OverblockLayer implements Layer
{

    /**
     * Needed by update() whenever a term code is set; it is not read while the term code stays -1.
     */
    private BlockLocator blockLocator;
    /**
     * -1 means no term is selected, so update() leaves the rectangle list empty and nothing is
     * painted.
     */
    private int termCode = -1;
    /**
     * Filled by update() and read by paintLayer(); it is cleared at the start of each update, so
     * rectangles never pile up across calls.
     */
    private final List<Rectangle> rectList = new ArrayList<Rectangle>();
    /**
     * The default painter is the half-transparent white fill below; setOverBlockPainter() replaces
     * it.
     */
    private OverblockPainter overblockPainter = new SoftPainter();
    private String name;
    private int index;

    public OverblockLayer()
    {
    }

    public void setBlockLocator(BlockLocator blockLocator)
    {
        this.blockLocator = blockLocator;
    }

    public void setOverBlockPainter(OverblockPainter overblockPainter)
    {
        this.overblockPainter = overblockPainter;
    }

    public void setTermCode(int termCode)
    {
        this.termCode = termCode;
    }

    /**
     * Clearing comes first, so resetting the term code to -1 followed by an update removes every
     * highlight.
     */
    public void update()
    {
        rectList.clear();
        if (termCode != -1)
        {
            // Each entry of the locator's liaison block list is cast to LibelleBlock and kept only
            // when its term code equals termCode.
            Iterator it = blockLocator.getLiaisonBlockList().iterator();
            while (it.hasNext())
            {
                LibelleBlock libelleBlock = (LibelleBlock) it.next();
                if (libelleBlock.getTerm().getCode() == termCode)
                {
                    rectList.add(libelleBlock.getRectangle());
                }
            }
        }
    }

    /**
     * Iterates by index over the size taken at entry; one painter call per collected rectangle.
     */
    public void paintLayer(Graphics2D g)
    {
        int size = rectList.size();
        for (int i = 0; i < size; i++)
        {
            overblockPainter.paintRectangle(g, rectList.get(i));
        }
    }

    /**
     * Alpha 128 out of 255 lightens whatever lies under the rectangle by about half instead of
     * hiding it.
     */
    private static class SoftPainter implements OverblockPainter
    {

        Color softWhite = new Color(255, 255, 255, 128);

        public void paintRectangle(Graphics2D g, Rectangle rectangle)
        {
            g.setColor(softWhite);
            g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        }
    }

    /**
     * Lets callers choose how a highlighted rectangle is drawn; each call receives the graphics
     * context and one block rectangle.
     */
    public static interface OverblockPainter
    {

        public void paintRectangle(Graphics2D g, Rectangle rectangle);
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
}
