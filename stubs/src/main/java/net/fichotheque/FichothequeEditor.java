/* Stand-in for the host data model's FichothequeEditor: edits of the fichotheque in an edit session. */
package net.fichotheque;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;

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

}
