/* Stand-in for the host data model's Propriete: the one value of a propriete field. */
package net.fichotheque.corpus.fiche;

public final class Propriete {

    private final FicheItem ficheItem;

    Propriete(FicheItem ficheItem) {
        this.ficheItem = ficheItem;
    }

    public FicheItem getFicheItem() {
        return ficheItem;
    }

}
