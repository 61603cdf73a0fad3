/* Stand-in for the host data model's FichePointeur: points at a fiche of a corpus (here always a new one). */
package net.fichotheque.pointeurs;

import net.fichotheque.corpus.Corpus;

public class FichePointeur {

    private final Corpus corpus;

    public FichePointeur(Corpus corpus) {
        this.corpus = corpus;
    }

    /**
     * Host side.
     */
    public Corpus getCorpus() {
        return corpus;
    }

}
