/* Stand-in for the host data model's FichePointeur: reads the fields of the fiche it points to. */
package net.fichotheque.pointeurs;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;

public class FichePointeur {

    private final Corpus corpus;
    private FicheMeta current;

    public FichePointeur(Corpus corpus) {
        this.corpus = corpus;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public void setCurrentSubsetItem(SubsetItem subsetItem) {
        this.current = (FicheMeta) subsetItem;
    }

    /**
     * The value of the field in the current fiche, as FicheAPI.getValue gives it; null without a
     * current fiche.
     */
    public Object getValue(FieldKey fieldKey) {
        return (current == null) ? null : corpus.getFicheAPI(current, false).getValue(fieldKey);
    }

}
