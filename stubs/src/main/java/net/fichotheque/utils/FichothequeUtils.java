/* Stand-in for the host data model's FichothequeUtils. */
package net.fichotheque.utils;

import net.fichotheque.corpus.Corpus;
import net.ixsavex.util.localisation.Lang;

public final class FichothequeUtils {

    private FichothequeUtils() {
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
