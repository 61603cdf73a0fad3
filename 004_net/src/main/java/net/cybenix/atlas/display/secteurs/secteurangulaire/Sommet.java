/*
 * Immutable vertex on a fan ellipse. It holds its cartesian point, the parameter angle used to
 * place it, that angle rounded to whole degrees for drawing, and the ellipse angle used by the
 * SecteurAngulaireUtils hit tests.
 */
package net.cybenix.atlas.display.secteurs.secteurangulaire;

import net.ixsavex.util.geometry.CartesianPoint;

public class Sommet {

    private final CartesianPoint point;
    private final double ellipseAngle;
    private final double trigoAngle;
    private final int graphicTrigoAngle;

    public Sommet(CartesianPoint point, double ellipseAngle, double trigoAngle) {
        this.point = point;
        this.ellipseAngle = ellipseAngle;
        this.trigoAngle = trigoAngle;
        // For example, π/4 gives 45, and 0.3 rad (17.19°) gives 17.
        this.graphicTrigoAngle = (int) Math.round(Math.toDegrees(trigoAngle));
    }

    public CartesianPoint getCartesianPoint() {
        return point;
    }

    public int getGraphicTrigoAngle() {
        return graphicTrigoAngle;
    }

    public double getCartesianTrigoAngle() {
        return trigoAngle;
    }

    public double getCartesianEllipseAngle() {
        return ellipseAngle;
    }
}
