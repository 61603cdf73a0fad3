/* Stand-in for the host data model's FichothequeUtils. */
package net.fichotheque.utils;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.Lang;

public final class FichothequeUtils {

    private FichothequeUtils() {
    }

    public static Corpus getCorpus(Fichotheque fichotheque, String name) {
        return fichotheque.getCorpus(name);
    }

    public static Thesaurus getThesaurus(Fichotheque fichotheque, String name) {
        return fichotheque.getThesaurus(name);
    }

    /**
     * The title in that language, else the first title, else the corpus name.
     */
    public static String getTitle(Corpus corpus, Lang lang) {
        String title = corpus.getTitleMap().get(lang);
        if (title == null) {
            title = corpus.getTitleMap().values().stream().findFirst().orElse(corpus.getSubsetName());
        }
        return title;
    }

}
