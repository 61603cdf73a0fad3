/* Stand-in for the host data model's CorpusUtils. */
package net.fichotheque.utils;

import java.util.List;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.Fiches;

public final class CorpusUtils {

    private CorpusUtils() {
    }

    public static List<FicheMeta> getFicheMetaListByCorpus(Fiches fiches, Corpus corpus) {
        for (Fiches.Entry entry : fiches.getEntryList()) {
            if (entry.getCorpus().equals(corpus)) {
                return entry.getFicheMetaList();
            }
        }
        return List.of();
    }

}
