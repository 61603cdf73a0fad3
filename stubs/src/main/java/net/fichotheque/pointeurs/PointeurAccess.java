/* Stand-in: host side only, lets PointeurFactory make pointers. */
package net.fichotheque.pointeurs;

import net.fichotheque.corpus.Corpus;

/**
 * Host side.
 */
public final class PointeurAccess {

    private PointeurAccess() {
    }

    public static FichePointeur newFichePointeur(Corpus corpus) {
        return new FichePointeur(corpus);
    }

}
