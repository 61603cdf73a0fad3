package net.cybenix.atlas.display.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * TransversalLineComponent.
 * 
 */
public class TransversalLineComponent extends JComponent
{

    /** point de départ de la ligne. */
    private Point startPoint = null;
    /** point de fin de la ligne. */
    private Point endPoint = null;

    /**
     * Constructor.
     * 
     * @param dim
     *            dimension de la fenetre
     */
    public TransversalLineComponent(Dimension dim)
    {
        super();
        // Covers the whole window from its origin, so the line can reach any point in it.
        setLocation(0, 0);
        setVisible(false);
        setSize(dim);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Draws the line plus a cross reaching 7 px each way from the start point.
        if (this.startPoint != null && this.endPoint != null) {
            g.setColor(Color.BLUE);
            g.drawLine(this.startPoint.x, this.startPoint.y, this.endPoint.x, this.endPoint.y);
            g.drawLine(this.startPoint.x, this.startPoint.y - 7, this.startPoint.x,
                    this.startPoint.y + 7);
            g.drawLine(this.startPoint.x - 7, this.startPoint.y, this.startPoint.x + 7,
                    this.startPoint.y);
        }
    }

    /**
     * Arrête le tracé de la ligne.
     */
    public void hideLine()
    {
        // Clearing endPoint makes the next move() begin a new line.
        this.endPoint = null;
        this.startPoint = null;
        setVisible(false);
    }

    /**
     * Repositionne le pointeur du tracé de la ligne.
     * 
     * @param point
     *            point du pointeur à repositionner
     */
    public void move(Point point)
    {
        // The first move after hideLine uses that point as the start, so only the cross shows. A
        // null point keeps the component hidden, and the next move starts over.
        if (this.endPoint == null) {
            reinit(point);
        }
        this.endPoint = point;
        repaint();
    }

    /**
     * Impose le départ...
     * 
     * @param point
     *            point de départ
     */
    private void reinit(Point point)
    {
        this.endPoint = null;
        this.startPoint = point;
        setVisible(point != null);
    }

}
