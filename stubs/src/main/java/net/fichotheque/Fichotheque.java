/* Stand-in for the host data model's Fichotheque: the in-memory base of subsets and croisements. */
package net.fichotheque;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.junction.Junctions;
import net.fichotheque.junction.Tie;
import net.fichotheque.sphere.Sphere;
import net.fichotheque.thesaurus.Thesaurus;

public class Fichotheque {

    private final String name;
    private final Map<SubsetKey, Subset> subsetMap = new LinkedHashMap<SubsetKey, Subset>();
    private final Map<String, net.fichotheque.addenda.Addenda> addendaMap = new LinkedHashMap<String, net.fichotheque.addenda.Addenda>();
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

    public Subset getSubset(SubsetKey subsetKey) {
        return subsetMap.get(subsetKey);
    }

    /**
     * Host side: the corpora in the order they were added.
     */
    public List<Corpus> getCorpusList() {
        return getSubsetList(Corpus.class);
    }

    /**
     * The spheres in the order they were added.
     */
    public List<Sphere> getSphereList() {
        return getSubsetList(Sphere.class);
    }

    private <T extends Subset> List<T> getSubsetList(Class<T> subsetClass) {
        List<T> list = new ArrayList<T>();
        for (Subset subset : subsetMap.values()) {
            if (subsetClass.isInstance(subset)) {
                list.add(subsetClass.cast(subset));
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

    public Corpus getCorpus(String name) {
        Subset subset = subsetMap.get(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, name));
        return (Corpus) subset;
    }

    /**
     * The thesauri in the order they were added.
     */
    public List<Thesaurus> getThesaurusList() {
        List<Thesaurus> list = new ArrayList<Thesaurus>();
        for (Subset subset : subsetMap.values()) {
            if (subset instanceof Thesaurus) {
                list.add((Thesaurus) subset);
            }
        }
        return list;
    }

    /**
     * Host side: the addendas by name.
     */
    public Map<String, net.fichotheque.addenda.Addenda> getAddendaMap() {
        return addendaMap;
    }

    public Thesaurus getThesaurus(String name) {
        Subset subset = subsetMap.get(SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, name));
        return (Thesaurus) subset;
    }

    /**
     * The items of the subset crossed with the item (either side of a croisement), in the order
     * of the croisements, each with one tie per croisement; empty for a null subset.
     */
    public Junctions getJunctions(SubsetItem subsetItem, Subset subset) {
        Map<SubsetItem, Junctions.Entry> entryMap = new LinkedHashMap<SubsetItem, Junctions.Entry>();
        for (Croisement croisement : croisementList) {
            SubsetItem other = null;
            if (croisement.getItem1() == subsetItem) {
                other = croisement.getItem2();
            } else if (croisement.getItem2() == subsetItem) {
                other = croisement.getItem1();
            }
            if ((other != null) && (subset != null) && (other.getSubset() == subset)) {
                entryMap.computeIfAbsent(other, Junctions.Entry::new).getTieList().add(new Tie(croisement.getMode(), croisement.getWeight()));
            }
        }
        return new Junctions(new ArrayList<Junctions.Entry>(entryMap.values()));
    }

    /**
     * The same as getJunctions, under the older host name.
     */
    public Croisements getCroisements(SubsetItem subsetItem, Subset subset) {
        return new Croisements(getJunctions(subsetItem, subset).getEntryList());
    }

    /**
     * Host side: every croisement between two items.
     */
    public List<Croisement> getCroisementList() {
        return croisementList;
    }

}
