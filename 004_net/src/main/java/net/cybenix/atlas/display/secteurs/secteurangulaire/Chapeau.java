/*
 * Tracks a run of consecutive sector slots from startIndex and computes an angle at the middle of
 * that run. It stays uninitialized until initialize sets endIndex to startIndex, and each
 * increment extends the run by one slot. initAngle reads the run length, so it gives the midpoint
 * only after initialize and any increments.
 */
package net.cybenix.atlas.display.secteurs.secteurangulaire;

import net.cybenix.atlas.ventilation.Secteur;

public class Chapeau {

    private int startIndex;
    /**
     * -1 means not initialized, which isInitialized tests.
     */
    private int endIndex = -1;
    private Secteur secteur;
    private double cartesianAngle;
    private int graphicAngle;

    public Chapeau(Secteur secteur, int startIndex) {
        if (secteur == null) {
            throw new IllegalArgumentException("secteur is null");
        }
        this.secteur = secteur;
        this.startIndex = startIndex;
    }

    public Secteur getSecteur() {
        return secteur;
    }

    public double getCartesianAngle() {
        return cartesianAngle;
    }

    public int getGraphicAngle() {
        return graphicAngle;
    }

    public boolean isInitialized() {
        return (endIndex != -1);
    }

    public void initialize() {
        endIndex = startIndex;
    }

    public void initAngle(FaisceauAngleInfo angleInfo, Homothetie homothetie) {
        int size = (endIndex - startIndex) + 1;
        // Uses integer degrees. For example, start 0, step 30, startIndex 2 and size 1 give 0 + 60
        // + (1*30)/2 = 75.
        this.graphicAngle = angleInfo.getGraphicStartAngle() + (startIndex * angleInfo.getGraphicSecteurAngle()) + (size * angleInfo.getGraphicSecteurAngle()) / 2;
        // An odd run takes the center of its middle slot, and an even run takes the boundary
        // between its two middle slots. For startIndex 2, size 3 gives index 3 with fraction 0.5,
        // and size 2 gives index 3 with fraction 0.
        if ((size & 0x00000001) == 1) {
            this.cartesianAngle = homothetie.getCartesianAngle(angleInfo, startIndex + (size / 2), 0.5f);
        } else {
            this.cartesianAngle = homothetie.getCartesianAngle(angleInfo, startIndex + (size / 2), 0.0f);
        }
    }

    public void increment() {
        endIndex++;
    }


}
