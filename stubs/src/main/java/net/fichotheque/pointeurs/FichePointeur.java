/* Stand-in for the host data model's FichePointeur: a cursor on the fiches of a corpus. */
package net.fichotheque.pointeurs;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;

public class FichePointeur extends SubsetItemPointeur {

    public FichePointeur(Corpus corpus) {
        super(corpus);
    }

    /**
     * The value of a field of the current fiche, as FicheAPI.getValue gives it (null when empty).
     */
    public net.fichotheque.corpus.Corpus getCorpus() {
        return (net.fichotheque.corpus.Corpus) getSubset();
    }

    public Object getValue(net.fichotheque.corpus.metadata.CorpusField corpusField) {
        return getValue(corpusField.getFieldKey());
    }

    public Object getValue(FieldKey fieldKey) {
        FicheMeta ficheMeta = (FicheMeta) getCurrentSubsetItem();
        return ficheMeta.getFicheAPI(false).getValue(fieldKey);
    }

}
