/* Stand-in for the host data model's CorpusEditor: creates and changes the fiches of a corpus. */
package net.fichotheque.corpus;

import net.fichotheque.ExistingIdException;
import net.ixsavex.util.primitives.FuzzyDate;

public class CorpusEditor {

    private final Corpus corpus;

    public CorpusEditor(Corpus corpus) {
        this.corpus = corpus;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    /**
     * A new empty fiche of that id (below 1: the next free id).
     */
    public FicheMeta createFiche(int id) throws ExistingIdException, NoMasterIdException {
        if (corpus.getFicheMetaById(id) != null) {
            throw new ExistingIdException(corpus.getSubsetKey() + "/" + id);
        }
        return corpus.createFiche(id);
    }

    /**
     * Sets the fiche's modification date (modification true) or its creation date.
     */
    public void setDate(FicheMeta ficheMeta, FuzzyDate date, boolean modification) {
        if (modification) {
            ficheMeta.setModificationDate(date);
        } else {
            ficheMeta.setCreationDate(date.toDateFuzzyDate());
        }
    }

}
