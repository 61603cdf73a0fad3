/* Stand-in for the host data model's Fichotheque: the in-memory base of subsets and croisements. */
package net.fichotheque;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Thesaurus;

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

    public FichothequeMetadata getFichothequeMetadata() {
        return new FichothequeMetadata(name);
    }

    /**
     * The thesaurus of that name, or null.
     */
    public Thesaurus getThesaurus(String name) {
        return (Thesaurus) subsetMap.get(SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, name));
    }

    /**
     * The items of subset that a croisement joins to item, in the croisements' order.
     */
    public Junctions getJunctions(SubsetItem item, Subset subset) {
        List<Croisement> list = new ArrayList<Croisement>();
        for (Croisement croisement : croisementList) {
            if (((croisement.getItem1() == item) && (croisement.getItem2().getSubset() == subset)) || ((croisement.getItem2() == item) && (croisement.getItem1().getSubset() == subset))) {
                list.add(croisement);
            }
        }
        return new Junctions(item, list);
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
     * Host side: every croisement between two items.
     */
    public List<Croisement> getCroisementList() {
        return croisementList;
    }

}
