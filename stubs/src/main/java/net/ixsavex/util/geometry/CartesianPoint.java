/* Stand-in for the host utility library's CartesianPoint: a point with the y axis pointing up. */
package net.ixsavex.util.geometry;

import java.awt.Dimension;

public class CartesianPoint {

    public int x;
    public int y;

    public CartesianPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The angle of the vector from center to point, between 0 and 2π.
     */
    public static double angle(CartesianPoint center, CartesianPoint point) {
        return CartesianUtils.modulo2pi(Math.atan2(point.y - center.y, point.x - center.x));
    }

    public static double norme(CartesianPoint center, CartesianPoint point) {
        return Math.hypot(point.x - center.x, point.y - center.y);
    }

    /**
     * The distance from the center to the ellipse of semi-axes ab.width (x) and ab.height (y)
     * in the direction of angle.
     */
    public static double getNormeOnEllipse(double angle, Dimension ab) {
        double a = ab.width;
        double b = ab.height;
        double bcos = b * Math.cos(angle);
        double asin = a * Math.sin(angle);
        return (a * b) / Math.sqrt(bcos * bcos + asin * asin);
    }

}
