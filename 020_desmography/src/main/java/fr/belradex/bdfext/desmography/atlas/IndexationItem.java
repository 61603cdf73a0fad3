/*
 * Holds, for one subset used to index terms, two include-key sets kept in step: each key added is
 * stored as given, and a mirror key with the same mode and weight filter but naming this item's
 * subset is derived. The LinkedHashSets keep insertion order and drop duplicates. The getters
 * return the live sets.
 */
package fr.belradex.bdfext.desmography.atlas;

import java.util.LinkedHashSet;
import java.util.Set;

import net.fichotheque.Subset;
import net.fichotheque.include.IncludeKey;

public class IndexationItem {

    private final Subset subset;
    private final Set<IncludeKey> otherSubsetInTermIncludeKeySet = new LinkedHashSet<IncludeKey>();
    private final Set<IncludeKey> termInOtherSubsetIncludeKeySet = new LinkedHashSet<IncludeKey>();

    public IndexationItem(Subset subset) {
        this.subset = subset;
    }

    public Subset getSubset() {
        return subset;
    }

    public void addTermInCorpusIncludeKey(IncludeKey includeKey) {
        termInOtherSubsetIncludeKeySet.add(includeKey);
        // The mirror key names this subset so AtlasUtils.isEmptyLeaf can test a term's crossings
        // with the subset using its mode and weight filter.
        otherSubsetInTermIncludeKeySet.add(IncludeKey.newInstance(subset.getSubsetKey(), includeKey.getMode(), includeKey.getPoidsFilter()));
    }

    public Set<IncludeKey> getOtherSubsetInTermIncludeKeySet() {
        return otherSubsetInTermIncludeKeySet;
    }

    public Set<IncludeKey> getTermInOtherSubsetIncludeKeySet() {
        return termInOtherSubsetIncludeKeySet;
    }

}
