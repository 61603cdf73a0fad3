/* Stand-in for the host data model's Lien: the mode and weight of a croisement seen from one side. */
package net.fichotheque.croisement;

public final class Lien {

    private final String mode;
    private final int poids;

    public Lien(String mode, int poids) {
        this.mode = mode;
        this.poids = poids;
    }

    public String getMode() {
        return mode;
    }

    public int getPoids() {
        return poids;
    }

}
