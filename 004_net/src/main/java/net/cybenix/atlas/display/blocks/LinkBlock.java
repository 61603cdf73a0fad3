package net.cybenix.atlas.display.blocks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * LinkBlock.
 *
 */
public class LinkBlock
{
    /** urlString. */
    private final String urlString;
    /** rectangle. */
    private final Rectangle rectangle;

    /**
     * Constructor.
     */
    public LinkBlock(String urlString, Rectangle rectangle)
    {
        this.urlString = urlString;
        this.rectangle = rectangle;
    }

    /**
     * Constructor en précisant un rectangle par défaut associé à un
     * LibelleBlock.
     *
     * @param urlString urlString
     * @param libelleBlock libelleBlock
     */
    public LinkBlock(String urlString, LibelleBlock libelleBlock)
    {
        this.urlString = urlString;
        // The block is read once here, so later moves of the libelle block leave this rectangle
        // where it was.
        Point location = libelleBlock.getLocation();
        Dimension dim = libelleBlock.getSize();
        // The 12x11 hot spot sits over the block's south-east corner and sticks out 2 px to the
        // right and 2 px below. For example, a block at (100,50) sized 80x20 gives (170,61), which
        // spans to (182,72).
        int x = location.x + dim.width - 10;
        int y = location.y + dim.height + -9;
        this.rectangle = new Rectangle(x, y, 12, 11);

    }

    /**
     * Renvoie l'URL du lien.
     *
     * @return urlString
     */
    public String getUrlString()
    {
        return this.urlString;
    }

    /**
     * Teste si un point est dans le rectangle du lien.
     *
     * @param point point
     *
     * @return boolean
     */
    public boolean contains(Point point)
    {
        return this.rectangle.contains(point);
    }

    /**
     * Renvoie la localisation du LinkBlock.
     *
     * @return Point
     */
    public Point getLocation()
    {
        return this.rectangle.getLocation();
    }

    /**
     * Renvoie la dimension du rectangle du linkBlock.
     *
     * @return Dimension
     */
    public Dimension getSize()
    {
        return this.rectangle.getSize();
    }
}
