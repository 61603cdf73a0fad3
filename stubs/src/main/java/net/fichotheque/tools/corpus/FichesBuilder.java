/* Stand-in for the host data model's FichesBuilder: collects fiches, sorts them, groups by corpus. */
package net.fichotheque.tools.corpus;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.Fiches;
import net.ixsavex.util.localisation.Lang;

public class FichesBuilder {

    private final Comparator<FicheMeta> comparator;
    private final List<FicheMeta> ficheMetaList = new ArrayList<FicheMeta>();
    private List<SubsetKey> subsetKeyOrder = List.of();

    private FichesBuilder(Comparator<FicheMeta> comparator) {
        this.comparator = comparator;
    }

    public static FichesBuilder build(String sortType) {
        return build(sortType, Lang.build("fr"));
    }

    /**
     * Sort types: "id", "creationdate" or "titre", followed by "-asc" or "-desc".
     */
    public static FichesBuilder build(String sortType, Lang lang) {
        Comparator<FicheMeta> comparator;
        Collator collator = Collator.getInstance(lang.toLocale());
        Comparator<FicheMeta> byId = Comparator.comparingInt(FicheMeta::getId);
        switch (sortType) {
            case "id-asc", "id-desc" -> comparator = byId;
            case "creationdate-asc", "creationdate-desc" -> comparator = Comparator.comparing((FicheMeta fm) -> fm.getCreationDate().toLocalDate()).thenComparing(byId);
            case "titre-asc", "titre-desc" -> comparator = Comparator.comparing(FicheMeta::getTitle, collator).thenComparing(byId);
            default -> throw new IllegalArgumentException("Unknown sort type: " + sortType);
        }
        if (sortType.endsWith("-desc")) {
            comparator = comparator.reversed();
        }
        return new FichesBuilder(comparator);
    }

    /**
     * Corpora in this list come first, in its order; the others follow in the order they appear.
     */
    public FichesBuilder initSubsetKeyOrder(List<SubsetKey> subsetKeyList) {
        this.subsetKeyOrder = List.copyOf(subsetKeyList);
        return this;
    }

    public FichesBuilder add(FicheMeta ficheMeta) {
        if (!ficheMetaList.contains(ficheMeta)) {
            ficheMetaList.add(ficheMeta);
        }
        return this;
    }

    public Fiches toFiches() {
        Map<Corpus, List<FicheMeta>> map = new LinkedHashMap<Corpus, List<FicheMeta>>();
        for (FicheMeta ficheMeta : ficheMetaList) {
            map.computeIfAbsent(ficheMeta.getCorpus(), k -> new ArrayList<FicheMeta>()).add(ficheMeta);
        }
        List<Corpus> corpusList = new ArrayList<Corpus>(map.keySet());
        corpusList.sort(Comparator.comparingInt((Corpus corpus) -> {
            int idx = subsetKeyOrder.indexOf(corpus.getSubsetKey());
            return (idx == -1) ? Integer.MAX_VALUE : idx;
        }));
        List<Fiches.Entry> entryList = new ArrayList<Fiches.Entry>();
        for (Corpus corpus : corpusList) {
            List<FicheMeta> list = map.get(corpus);
            list.sort(comparator);
            entryList.add(new Fiches.Entry(corpus, list));
        }
        return new Fiches(entryList);
    }

}
