/* Stand-in for the host data model's FichothequeUtils. */
package net.fichotheque.utils;

import net.fichotheque.include.IncludeKey;
import net.fichotheque.SubsetKey;
import java.util.List;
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

    /**
     * A corpus's or a thesaurus's title (getTitle of a corpus), else the subset name.
     */
    public static String getTitle(Subset subset, Lang lang) {
        if (subset instanceof Corpus) {
            return getTitle((Corpus) subset, lang);
        } else if (subset instanceof net.fichotheque.thesaurus.Thesaurus) {
            return getTitle(subset, ((net.fichotheque.thesaurus.Thesaurus) subset).getMetadata().getTitleMap(), lang);
        }
        return subset.getSubsetName();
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

    public final static List<IncludeKey> EMPTY_INCLUDEKEYLIST = java.util.Collections.emptyList();

    public static List<SubsetKey> wrap(SubsetKey[] array) {
        return java.util.Collections.unmodifiableList(java.util.Arrays.asList(array));
    }

    /**
     * True when the corpus is a satellite of the subset (its master subset).
     */
    public static boolean isParentageCorpus(Corpus corpus, Subset subset) {
        Subset masterSubset = corpus.getMasterSubset();
        return (masterSubset != null) && masterSubset.getSubsetKey().equals(subset.getSubsetKey());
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
