/* Stand-in for the host data model's Lien: the older host name of a tie (mode and poids). */
package net.fichotheque.croisement;

public class Lien {

    private final String mode;
    private final int poids;

    public Lien(String mode, int poids) {
        this.mode = mode;
        this.poids = poids;
    }

    /**
     * Host side.
     */
    public String getMode() {
        return mode;
    }

    public int getPoids() {
        return poids;
    }

}
