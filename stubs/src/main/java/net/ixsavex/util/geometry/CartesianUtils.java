/* Stand-in for the host utility library's CartesianUtils. */
package net.ixsavex.util.geometry;

public final class CartesianUtils {

    private CartesianUtils() {
    }

    /**
     * The angle brought into [0, 2π[.
     */
    public static double modulo2pi(double angle) {
        double twoPi = Math.PI * 2;
        double result = angle % twoPi;
        return (result < 0) ? result + twoPi : result;
    }

}
