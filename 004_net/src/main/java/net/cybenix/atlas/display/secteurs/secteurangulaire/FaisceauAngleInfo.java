/*
 * Derives a fan's angular layout from its start angle, total opening and sector count: each
 * sector's width in radians, and the start and width rounded to whole degrees for drawing. All
 * values are fixed at construction.
 */
package net.cybenix.atlas.display.secteurs.secteurangulaire;

import net.ixsavex.util.geometry.CartesianUtils;

public class FaisceauAngleInfo {

    private final boolean tourComplet;
    private final double cartesianStartAngle;
    private final double cartesianFaisceauAngle;
    private double cartesianSecteurAngle;
    private int graphicSecteurAngle;
    private int graphicStartAngle;

    public FaisceauAngleInfo(double cartesianStartAngle, double cartesianFaisceauAngle, int secteurCount) {
        // An opening of at least a full turn, of either sign, is stored as exactly 2π; smaller
        // ones are reduced with modulo2pi.
        this.tourComplet = (Math.abs(cartesianFaisceauAngle) >= 2 * Math.PI);
        this.cartesianStartAngle = CartesianUtils.modulo2pi(cartesianStartAngle);
        if (tourComplet) {
            this.cartesianFaisceauAngle = 2 * Math.PI;
        } else {
            this.cartesianFaisceauAngle = CartesianUtils.modulo2pi(cartesianFaisceauAngle);
        }
        init(secteurCount);
    }

    private void init(int secteurCount) {
        // With a count of zero or less, the sector angle stays 0.0, and its degree width then
        // becomes 360 below.
        if (secteurCount > 0) {
            this.cartesianSecteurAngle = cartesianFaisceauAngle / secteurCount;
        }
        this.graphicSecteurAngle = (int) Math.round(Math.toDegrees(this.cartesianSecteurAngle));
        // A width that rounds to 0 degrees becomes 360; for example, 2π over 1000 sectors is 0.36°
        // and rounds to 0.
        if (graphicSecteurAngle == 0) {
            graphicSecteurAngle = 360;
        }
        this.graphicStartAngle = (int) Math.round(Math.toDegrees(cartesianStartAngle));
    }

    public double getCartesianFaisceauAngle() {
        return cartesianFaisceauAngle;
    }

    public double getCartesianStartAngle() {
        return cartesianStartAngle;
    }

    public int getGraphicStartAngle() {
        return graphicStartAngle;
    }

    public double getCartesianSecteurAngle() {
        return cartesianSecteurAngle;
    }

    public int getGraphicSecteurAngle() {
        return graphicSecteurAngle;
    }

}
