package net.cybenix.atlas.display.overflow;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Records how far the checked rectangles reach past each side of the allowed size; the real size
 * grows to enclose them.
 */
public class DefaultOverflow implements Overflow
{

    private int north;
    private int west;
    private int east;
    private int south;
    private Dimension allowedSize;
    private Dimension realSize;
    boolean hasOverflow = false;

    public DefaultOverflow(Dimension allowedSize)
    {
        this.allowedSize = new Dimension(allowedSize);
        realSize = allowedSize;
    }


    /**
     * La valeur renvoyée est un entier positif indiquant la hauteur du débordement (en direction du nord).
     */
    public int getNorthOverflow()
    {
        return north;
    }

    /**
     * La valeur renvoyée est un entier positif indiquant la hauteur du débordement (en direction du sud).
     */
    public int getSouthOverflow()
    {
        return south;
    }

    /**
     * La valeur renvoyée est un entier positif indiquant la largeur du débordement (en direction de l'ouest).
     */
    public int getWestOverflow()
    {
        return west;
    }

    /**
     * La valeur renvoyée est un entier positif indiquant la largeur du débordement (en direction de l'est).
     */
    public int getEastOverflow()
    {
        return east;
    }

    public Dimension getAllowedSize()
    {
        return new Dimension(allowedSize);
    }

    public Dimension getRealSize()
    {
        return new Dimension(realSize);
    }

    public boolean hasOverflow()
    {
        return hasOverflow;
    }

    /**
     * Starts over for a new allowed size: all four amounts return to 0 and the real size equals
     * the new allowed size.
     */
    protected void reinitAllowedSize(Dimension allowedSize)
    {
        this.allowedSize = new Dimension(allowedSize);
        realSize = allowedSize;
        hasOverflow = false;
        east = 0;
        west = 0;
        north = 0;
        south = 0;
    }

    /**
     * Resets the amounts and the flag but keeps the last computed realSize.
     */
    protected void clearOverflow()
    {
        west = 0;
        east = 0;
        south = 0;
        north = 0;
        hasOverflow = false;
    }

    /**
     * Call once per rectangle. Each side keeps the largest value seen, and since the fields start
     * at 0 they never go negative. Example: allowed 100x100, rect x=-5, w=120 gives west 5, east
     * 15, real width 120.
     */
    protected void checkOverflow(Rectangle rect)
    {
        // A null rectangle clears only the flag; accumulated amounts and realSize are kept.
        if (rect == null)
        {
            hasOverflow = false;
            return;
        }
        int x = rect.x;
        int y = rect.y;
        north = Math.max(north, -y);
        west = Math.max(west, -x);
        east = Math.max(east, (rect.width + x) - allowedSize.width);
        south = Math.max(south, (rect.height + y) - allowedSize.height);
        realSize = new Dimension(allowedSize.width + west + east, allowedSize.height + north + south);
        // The amounts are never below 0, so this branch is reached only when all four are exactly
        // 0.
        if ((north <= 0) && (south <= 0) && (west <= 0) && (east <= 0))
        {
            hasOverflow = false;
        }
        else
        {
            hasOverflow = true;
        }
    }
}
