/* Stand-in for the host data model's CorpusMetadata: the fields of a corpus, as its fiches hold them. */
package net.fichotheque.corpus.metadata;

import java.util.List;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;

public class CorpusMetadata {

    private final Corpus corpus;

    /**
     * Host side.
     */
    public CorpusMetadata(Corpus corpus) {
        this.corpus = corpus;
    }

    /**
     * The field with its value type, read from the first fiche that holds it; null when no fiche
     * holds it.
     */
    public CorpusField getCorpusField(FieldKey fieldKey) {
        String key = fieldKey.getKeyString();
        for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
            List<FicheItem> values = ficheMeta.getFieldMap().get(key);
            if ((values != null) && !values.isEmpty()) {
                return new CorpusField(fieldKey, FicheItem.getType(values.get(0)));
            }
        }
        return null;
    }

}
