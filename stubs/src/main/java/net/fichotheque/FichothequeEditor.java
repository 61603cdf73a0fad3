/* Stand-in for the host data model's FichothequeEditor: edits of the in-memory fichotheque. */
package net.fichotheque;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.croisement.CroisementEditor;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.CroisementEditor;
import net.fichotheque.junction.JunctionEditor;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.thesaurus.ThesaurusEditor;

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

    /**
     * Null when there is no such corpus.
     */
    public CorpusEditor getCorpusEditor(SubsetKey corpusKey) {
        Subset subset = fichotheque.getSubset(corpusKey);
        return (subset instanceof Corpus) ? new CorpusEditor((Corpus) subset) : null;
    }

    /**
     * Host side: links two items.
     */
    public void addCroisement(Croisement croisement) {
        fichotheque.getCroisementList().add(croisement);
    }

    /**
     * Host side: removes every link of an item.
     */
    public void removeCroisements(SubsetItem subsetItem) {
        fichotheque.getCroisementList().removeIf(c -> (c.getItem1() == subsetItem) || (c.getItem2() == subsetItem));
    }

    public ThesaurusEditor getThesaurusEditor(Thesaurus thesaurus) {
        return new ThesaurusEditor(thesaurus);
    }

    public JunctionEditor getJunctionEditor() {
        return new JunctionEditor();
    }

}
