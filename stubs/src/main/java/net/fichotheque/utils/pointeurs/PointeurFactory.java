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

}
