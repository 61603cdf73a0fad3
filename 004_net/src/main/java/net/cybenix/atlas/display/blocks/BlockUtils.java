package net.cybenix.atlas.display.blocks;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.SwingConstants;

/**
 * BlockUtils.
 *
 */
public class BlockUtils implements SwingConstants
{

    /** VERTICAL_UP. */
    public static final int VERTICAL_UP = 111;
    /** VERTICAL_DOWN. */
    public static final int VERTICAL_DOWN = 112;

    /**
     * Constructor.
     */
    private BlockUtils()
    {
        super();
    }

    /**
     * Renvoie le coin nord-ouest dans le cas d'une box avec des paramètres de
     * positionnement.
     *
     * @param point
     *            le point de référence
     * @param alignment
     *            l'alignement
     * @param dim
     *            la dimension
     *
     * @return coin nord-ouest
     */
    public static Point getNorthWest(Point point, int alignment, Dimension dim)
    {
        return getNorthWest(point.x, point.y, alignment, dim.width, dim.height);
    }

    /**
     * Renvoie le coin nord-ouest dans le cas d'une box avec des paramètres de
     * positionnement.
     *
     * @param x
     *            coordx point de référence
     * @param y
     *            coordy point de référence
     * @param alignment
     *            l'alignement
     * @param w
     *            largeur
     * @param h
     *            hauteur
     *
     * @return coin nord-ouest
     */
    public static Point getNorthWest(int x, int y, int alignment,
            int w, int h)
    {
        // The alignment names which point of the box the reference point is, and each case moves
        // it back to the north-west corner. For example, CENTER at (100, 50) with a 40x20 box
        // gives (80, 40). Halving uses integer division, so an odd width of 41 moves x by only 20.
        switch (alignment) {
            case SwingConstants.CENTER:
                x -= w / 2;
                y -= h / 2;
                break;
            case SwingConstants.NORTH:
                x -= w / 2;
                break;
            case SwingConstants.NORTH_EAST:
                x -= w;
                break;
            case SwingConstants.EAST:
                x -= w;
                y -= h / 2;
                break;
            case SwingConstants.SOUTH_EAST:
                x -= w;
                y -= h;
                break;
            case SwingConstants.SOUTH:
                x -= w / 2;
                y -= h;
                break;
            case SwingConstants.SOUTH_WEST:
                y -= h;
                break;
            case SwingConstants.WEST:
                y -= h / 2;
                break;
            // NORTH_WEST, VERTICAL_UP, VERTICAL_DOWN and any other value end up here, so the
            // reference point is taken as the corner itself.
            default:
                // Ne rien faire
                break;
        }
        return new Point(x, y);
    }

}
