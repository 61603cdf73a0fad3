/* Stand-in for the host data model's Fiches: fiches grouped by corpus, in order. */
package net.fichotheque.corpus;

import java.util.List;

public class Fiches {

    private final List<Entry> entryList;

    public Fiches(List<Entry> entryList) {
        this.entryList = List.copyOf(entryList);
    }

    public List<Entry> getEntryList() {
        return entryList;
    }


    public static class Entry {

        private final Corpus corpus;
        private final List<FicheMeta> ficheMetaList;

        public Entry(Corpus corpus, List<FicheMeta> ficheMetaList) {
            this.corpus = corpus;
            this.ficheMetaList = List.copyOf(ficheMetaList);
        }

        public Corpus getCorpus() {
            return corpus;
        }

        public List<FicheMeta> getFicheMetaList() {
            return ficheMetaList;
        }

    }

}
