/* Stand-in for the host data model's Fichotheque: the in-memory base of subsets and croisements. */
package net.fichotheque;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;

public class Fichotheque {

    private final String name;
    private final Map<SubsetKey, Subset> subsetMap = new LinkedHashMap<SubsetKey, Subset>();
    private final List<Croisement> croisementList = new ArrayList<Croisement>();

    public Fichotheque(String name) {
        this.name = name;
    }

    /**
     * Host side: the base name.
     */
    public String getName() {
        return name;
    }

    public Subset getSubset(SubsetKey subsetKey) {
        return subsetMap.get(subsetKey);
    }

    /**
     * Host side: the corpora in the order they were added.
     */
    public List<Corpus> getCorpusList() {
        List<Corpus> list = new ArrayList<Corpus>();
        for (Subset subset : subsetMap.values()) {
            if (subset instanceof Corpus) {
                list.add((Corpus) subset);
            }
        }
        return list;
    }

    /**
     * Host side: adds a subset made for this fichotheque.
     */
    public void addSubset(Subset subset) {
        if (subsetMap.containsKey(subset.getSubsetKey())) {
            throw new IllegalArgumentException("Existing subset: " + subset.getSubsetKey());
        }
        subsetMap.put(subset.getSubsetKey(), subset);
    }

    /**
     * The links between an item and the items of a subset, in either direction.
     */
    public Croisements getCroisements(SubsetItem subsetItem, Subset subset) {
        List<Liaison> list = new ArrayList<Liaison>();
        for (Croisement croisement : croisementList) {
            if ((croisement.getItem1() == subsetItem) && (croisement.getItem2().getSubset() == subset)) {
                list.add(new Liaison(croisement.getItem2(), croisement));
            } else if ((croisement.getItem2() == subsetItem) && (croisement.getItem1().getSubset() == subset)) {
                list.add(new Liaison(croisement.getItem1(), croisement));
            }
        }
        return new Croisements(list);
    }

    /**
     * Host side: every croisement between two items.
     */
    public List<Croisement> getCroisementList() {
        return croisementList;
    }

}
