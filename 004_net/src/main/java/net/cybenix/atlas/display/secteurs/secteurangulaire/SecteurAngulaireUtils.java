/*
 * Static geometry helpers for sectors. One turns a fraction along a sector's arc into a polar
 * angle on the ellipse; another finds which sector of a fan holds a cartesian point. The hit test
 * first requires the point to lie inside the ellipse, then compares its angle against each
 * sector's vertex ellipse angles in index order and returns the first match.
 */
package net.cybenix.atlas.display.secteurs.secteurangulaire;

import java.awt.Dimension;

import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.ventilation.Secteur;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.geometry.CartesianUtils;

public final class SecteurAngulaireUtils {
    
    private SecteurAngulaireUtils() {
        
    }
    
     public static double getCartesianEllipseAngle(SecteurAngulaire secteurAngulaire, float fraction) {
        short angleType = secteurAngulaire.getArcType();
        // ARC_2PI ignores the vertices and takes a fraction of a full turn from 0, so 0.25 gives
        // π/2. ARC_PI adds a fraction of a half-turn to the first vertex's ellipse angle and wraps
        // the result. Other kinds advance the parameter angle and convert it with the fan's ratio.
        if (angleType == SecteurAngulaire.ARC_2PI) {
            return 2 * Math.PI * fraction;
        } else if (angleType == SecteurAngulaire.ARC_PI) {
            return CartesianUtils.modulo2pi(secteurAngulaire.getFirstSommet().getCartesianEllipseAngle() + (Math.PI * fraction));
        } else {
            FaisceauAngulaire faisceauAngulaire = secteurAngulaire.getFaisceauAngulaire();
            double xyRatio = faisceauAngulaire.getXYRatio();
            double trigoAngle = secteurAngulaire.getFirstSommet().getCartesianTrigoAngle() + fraction * faisceauAngulaire.getCartesianTrigoSecteurArc();
            return getCartesianEllipseAngle(trigoAngle, xyRatio);
        }
    }

    /**
     * Same mapping as Homothetie.getCartesianAngle, except a single ratio scales x only and y
     * stays unscaled.
     */
    public static double getCartesianEllipseAngle(double trigoAngle, double xyRatio) {
        double x = Math.cos(trigoAngle) * xyRatio;
        double y = Math.sin(trigoAngle);
        double norme = Math.sqrt((x * x) + (y * y));
        double theta = Math.acos(x / norme);
        if (y < 0) {
            theta = 2 * Math.PI - theta;
        }
        return theta;
    }

    public static Secteur getSecteur(FaisceauAngulaire faisceauAngulaire, CartesianPoint point) {
        CartesianPoint cartesianCenter = faisceauAngulaire.getCartesianCenter();
        if (cartesianCenter == null) {
            return null;
        }
        Secteur secteur = null;
        Dimension ellipseSize = faisceauAngulaire.getAB();
        SecteurAngulaire secteurAngulaire;
        // A proximity below 1 means strictly inside the ellipse; points on or beyond the edge, or
        // matching no sector, return null.
        if (getProximite(cartesianCenter, point, ellipseSize) < 1) {
            double angle = CartesianPoint.angle(cartesianCenter, point);
            int length = faisceauAngulaire.getSecteurAngulaireCount();
            for (int i = 0; i < length; i++) {
                secteurAngulaire = faisceauAngulaire.getSecteurAngulaire(i);
                if (containsCartesianAngle(secteurAngulaire, angle)) {
                    return secteurAngulaire.getSecteur();
                }
            }
        }
        return secteur;
    }

    private static boolean containsCartesianAngle(SecteurAngulaire secteurAngulaire, double cartesianAngle) {
        double firstAngle = secteurAngulaire.getFirstSommet().getCartesianEllipseAngle();
        double secondAngle = secteurAngulaire.getSecondSommet().getCartesianEllipseAngle();
        // Both bounds are exclusive, so a point exactly at a vertex angle matches neither
        // neighbour. When the first angle is not below the second, the sector wraps past 0; for
        // example, bounds 5.5 and 0.5 contain 6.0 and 0.2.
        if (firstAngle < secondAngle) {
            return (cartesianAngle > firstAngle) && (cartesianAngle < secondAngle);
        } else {
            return (cartesianAngle > firstAngle) || (cartesianAngle < secondAngle);
        }
    }

    /**
     * Returns the point's distance from the center divided by the ellipse's radius in the same
     * direction; the 999.9 returned for a null center counts as outside.
     */
    private static float getProximite(CartesianPoint cartesianCenter, CartesianPoint point, Dimension ellipseSize) {
        if (cartesianCenter == null) {
            return 999.9f;
        }
        double angle = CartesianPoint.angle(cartesianCenter, point);

        float pourcentage = (float) (CartesianPoint.norme(cartesianCenter, point) / CartesianPoint.getNormeOnEllipse(angle, ellipseSize));
        return pourcentage;
    }
}
