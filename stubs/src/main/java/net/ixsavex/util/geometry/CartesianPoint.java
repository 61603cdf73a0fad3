/* Stand-in for the host utility library's CartesianPoint: a point of the plane, y upwards. */
package net.ixsavex.util.geometry;

import java.awt.Dimension;

public class CartesianPoint {

    public final double x;
    public final double y;

    public CartesianPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The angle of the vector from the center to the point, in [0, 2π[.
     */
    public static double angle(CartesianPoint center, CartesianPoint point) {
        return CartesianUtils.modulo2pi(Math.atan2(point.y - center.y, point.x - center.x));
    }

    public static double norme(CartesianPoint center, CartesianPoint point) {
        return Math.hypot(point.x - center.x, point.y - center.y);
    }

    /**
     * The distance from the center to the ellipse of that size (width and height are its axes)
     * in the direction of the angle.
     */
    public static double getNormeOnEllipse(double angle, Dimension ellipseSize) {
        double a = ellipseSize.getWidth() / 2;
        double b = ellipseSize.getHeight() / 2;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return (a * b) / Math.sqrt((b * cos) * (b * cos) + (a * sin) * (a * sin));
    }

}
