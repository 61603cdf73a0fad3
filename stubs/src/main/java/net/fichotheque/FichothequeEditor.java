/* Stand-in for the host data model's FichothequeEditor: edits of the in-memory fichotheque. */
package net.fichotheque;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.croisement.CroisementEditor;

public class FichothequeEditor {

    private final Fichotheque fichotheque;

    public FichothequeEditor(Fichotheque fichotheque) {
        this.fichotheque = fichotheque;
    }

    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    public CorpusEditor getCorpusEditor(Corpus corpus) {
        return new CorpusEditor(corpus);
    }

    public CroisementEditor getCroisementEditor() {
        return new CroisementEditor(fichotheque);
    }

}
