/* Stand-in for the host data model's FichothequeUtils. */
package net.fichotheque.utils;

import java.text.ParseException;
import java.util.Map;
import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.sphere.Sphere;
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
        return getTitle(corpus, corpus.getTitleMap(), lang);
    }

    public static String getTitle(Sphere sphere, Lang lang) {
        return getTitle(sphere, sphere.getTitleMap(), lang);
    }

    private static String getTitle(Subset subset, Map<Lang, String> titleMap, Lang lang) {
        String title = titleMap.get(lang);
        if (title == null) {
            title = titleMap.values().stream().findFirst().orElse(subset.getSubsetName());
        }
        return title;
    }

    /**
     * A FieldKey, else an IncludeKey, else null.
     */
    public static Object parseKey(String keyString) {
        try {
            return FieldKey.parse(keyString);
        } catch (ParseException pe) {
        }
        try {
            return IncludeKey.parse(keyString);
        } catch (ParseException pe) {
            return null;
        }
    }

}
