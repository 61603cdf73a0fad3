/* Stand-in for the host data model's CorpusMetadata: the fields of a corpus, as its fiches hold them. */
package net.fichotheque.corpus.metadata;

import java.util.List;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;

public class CorpusMetadata {

    private final Corpus corpus;
    private final net.ixsavex.util.attr.Attributes attributes;

    /**
     * Host side: attributes are the corpus's metadata attributes (the attribute children of its
     * corpus element in the data folder).
     */
    public CorpusMetadata(Corpus corpus, net.ixsavex.util.attr.Attributes attributes) {
        this.corpus = corpus;
        this.attributes = attributes;
    }

    public net.ixsavex.util.attr.Attributes getAttributes() {
        return attributes;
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
