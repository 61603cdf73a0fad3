/* Stand-in for the host data model's PointeurFactory. */
package net.fichotheque.utils.pointeurs;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.pointeurs.FichePointeur;

public final class PointeurFactory {

    private PointeurFactory() {
    }

    public static FichePointeur newFichePointeur(Corpus corpus) {
        return new FichePointeur(corpus);
    }

    public static net.fichotheque.pointeurs.MotclePointeur newMotclePointeur(net.fichotheque.thesaurus.Thesaurus thesaurus) {
        return new net.fichotheque.pointeurs.MotclePointeur(thesaurus);
    }

    /**
     * A pointeur on a corpus is a fiche pointeur.
     */
    public static net.fichotheque.pointeurs.SubsetItemPointeur newSubsetItemPointeur(Corpus corpus) {
        return newFichePointeur(corpus);
    }

}
