/*
 * Stand-in for the host utility library's CartesianOrigin: where the cartesian origin sits in
 * graphic coordinates (y axis pointing down), and the conversions between the two.
 */
package net.ixsavex.util.geometry;

import java.awt.Point;

public class CartesianOrigin {

    private int graphicX;
    private int graphicY;

    public CartesianOrigin() {
    }

    public int getGraphicX() {
        return graphicX;
    }

    public int getGraphicY() {
        return graphicY;
    }

    /**
     * Moves the origin and returns how far it moved, in graphic coordinates.
     */
    public Point setGraphicCoordinates(int x, int y) {
        Point translation = new Point(x - graphicX, y - graphicY);
        graphicX = x;
        graphicY = y;
        return translation;
    }

    public Point toGraphicPoint(CartesianPoint cartesianPoint) {
        return new Point(graphicX + cartesianPoint.x, graphicY - cartesianPoint.y);
    }

    public CartesianPoint toCartesianPoint(Point graphicPoint) {
        return new CartesianPoint(graphicPoint.x - graphicX, graphicY - graphicPoint.y);
    }

}
