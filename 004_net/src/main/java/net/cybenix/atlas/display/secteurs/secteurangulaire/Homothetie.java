/*
 * Maps fan angles to points and angles on an ellipse by taking a circle whose radius is the longer
 * semi-axis and scaling the shorter axis by short/long. getSommet places the vertex for a slot
 * index. getCartesianAngle gives the polar angle of a point part-way through a slot, with the
 * ellipse squash applied.
 */
package net.cybenix.atlas.display.secteurs.secteurangulaire;

import java.awt.Dimension;

import net.ixsavex.util.geometry.CartesianPoint;

public class Homothetie {

    private double rapportX = 1;
    private double rapportY = 1;
    private final int radius;
    private final CartesianPoint center;

    public Homothetie(CartesianPoint center, Dimension ellipseSize) {
        this.center = center;
        // For a width of 40 and height of 20, radius is 40, rapportY is 0.5 and rapportX is 1;
        // equal axes leave both ratios at 1.
        if (ellipseSize.width < ellipseSize.height) {
            this.radius = ellipseSize.height;
            this.rapportX = ((double) ellipseSize.width) / ((double) ellipseSize.height);
        } else {
            this.radius = ellipseSize.width;
            this.rapportY = ((double) ellipseSize.height) / ((double) ellipseSize.width);
        }
    }

    public double getXRatio() {
        return rapportX;
    }

    public double getYRatio() {
        return rapportY;
    }

    public Sommet getSommet(FaisceauAngleInfo angleInfo, int index) {
        // Vertex i sits at start + i·sectorAngle on the circle before scaling; its coordinates are
        // rounded to integers.
        double trigoAngle = angleInfo.getCartesianStartAngle() + index * angleInfo.getCartesianSecteurAngle();
        int x = (int) Math.round(radius * Math.cos(trigoAngle) * rapportX);
        int y = (int) Math.round(radius * Math.sin(trigoAngle) * rapportY);
        CartesianPoint point = new CartesianPoint(center.x + x, center.y + y);
        double cartesianAngle = CartesianPoint.angle(center, point);
        return new Sommet(point, cartesianAngle, trigoAngle);
    }

    public double getCartesianAngle(FaisceauAngleInfo angleInfo, int index, float fraction) {
        double faisceauAngle = angleInfo.getCartesianStartAngle() + (index + fraction) * angleInfo.getCartesianSecteurAngle();
        double x = Math.cos(faisceauAngle) * rapportX;
        double y = Math.sin(faisceauAngle) * rapportY;
        double norme = Math.sqrt((x * x) + (y * y));
        // acos yields a value in [0,π], and a negative y mirrors it into (π,2π). For example, a
        // parameter of 3π/2 gives x 0 and y -0.5, so acos gives π/2, which becomes 3π/2.
        double theta = Math.acos(x / norme);
        if (y < 0) {
            theta = 2 * Math.PI - theta;
        }
        return theta;
    }

}
