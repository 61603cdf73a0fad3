/* Stand-in for the host data model's FichothequeEditor: edits of the in-memory fichotheque. */
package net.fichotheque;

import net.fichotheque.croisement.CroisementEditor;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.junction.JunctionEditor;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.thesaurus.ThesaurusEditor;

public class FichothequeEditor {

    private final Fichotheque fichotheque;

    public FichothequeEditor(Fichotheque fichotheque) {
        this.fichotheque = fichotheque;
    }

    public CroisementEditor getCroisementEditor() {
        return new CroisementEditor(fichotheque);
    }

    /**
     * Null when there is no such corpus.
     */
    public CorpusEditor getCorpusEditor(SubsetKey corpusKey) {
        Subset subset = fichotheque.getSubset(corpusKey);
        return (subset instanceof Corpus) ? new CorpusEditor((Corpus) subset) : null;
    }

    public ThesaurusEditor getThesaurusEditor(Thesaurus thesaurus) {
        return new ThesaurusEditor(thesaurus);
    }

    public JunctionEditor getJunctionEditor() {
        return new JunctionEditor();
    }

}
