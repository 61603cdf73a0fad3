/* Stand-in for the host utility library's CartesianUtils: angles and intersections of a ray. */
package net.ixsavex.util.geometry;

import java.awt.Dimension;

public final class CartesianUtils {

    /**
     * Sides of a rectangle as getIntersectedDirection gives them.
     */
    public final static int NORTH = 1;
    public final static int EAST = 3;
    public final static int SOUTH = 5;
    public final static int WEST = 7;

    private CartesianUtils() {
    }

    /**
     * The same angle between 0 (included) and 2π (excluded).
     */
    public static double modulo2pi(double angle) {
        double twoPi = 2 * Math.PI;
        double result = angle % twoPi;
        if (result < 0) {
            result += twoPi;
        }
        if (result >= twoPi) {
            result = 0;
        }
        return result;
    }

    /**
     * Where the ray from center at angle meets the ellipse of semi-axes a (x) and b (y) centred
     * on it.
     */
    public static CartesianPoint getAngleIntersection(CartesianPoint center, double angle, int a, int b) {
        double norme = CartesianPoint.getNormeOnEllipse(angle, new Dimension(a, b));
        return new CartesianPoint(center.x + (int) Math.round(norme * Math.cos(angle)), center.y + (int) Math.round(norme * Math.sin(angle)));
    }

    /**
     * Where the ray from center (inside the rectangle) at angle leaves the rectangle bounded by
     * x = west, x = east, y = south, y = north, and the side it crosses (a corner counts as north
     * or south).
     */
    public static Intersection getAngleIntersection(CartesianPoint center, double angle, int east, int west, int north, int south) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double tx = Double.POSITIVE_INFINITY;
        double ty = Double.POSITIVE_INFINITY;
        if (cos > 1e-12) {
            tx = (east - center.x) / cos;
        } else if (cos < -1e-12) {
            tx = (west - center.x) / cos;
        }
        if (sin > 1e-12) {
            ty = (north - center.y) / sin;
        } else if (sin < -1e-12) {
            ty = (south - center.y) / sin;
        }
        if (ty <= tx) {
            int x = center.x + (int) Math.round(ty * cos);
            return new Intersection(new CartesianPoint(x, (sin > 0) ? north : south), (sin > 0) ? NORTH : SOUTH);
        } else {
            int y = center.y + (int) Math.round(tx * sin);
            return new Intersection(new CartesianPoint((cos > 0) ? east : west, y), (cos > 0) ? EAST : WEST);
        }
    }


    public static class Intersection {

        private final CartesianPoint cartesianPoint;
        private final int intersectedDirection;

        private Intersection(CartesianPoint cartesianPoint, int intersectedDirection) {
            this.cartesianPoint = cartesianPoint;
            this.intersectedDirection = intersectedDirection;
        }

        public CartesianPoint getCartesianPoint() {
            return cartesianPoint;
        }

        public int getIntersectedDirection() {
            return intersectedDirection;
        }

    }

}
