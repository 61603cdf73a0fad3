/*
 * Asks the engine for the analytique item of each first-level motcle or fiche, using one pointeur
 * per subset that is moved to each item in turn, then indexes the whole resulting tree by subset
 * item id. One map gives the item of an id and another gives its parent, and getAnalytiqueItem and
 * getParent answer from these maps.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueSubset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.Subset;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.pointeurs.MotclePointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.pointeurs.PointeurFactory;

/**
 * The analytique items of a subset, made by an AnalytiqueItemEngine: a thesaurus gives the tree
 * of its motcles (its first level motcles with their children), a corpus the list of its fiches.
 */
public final class AnalytiqueSubsetBuilder {

    private AnalytiqueSubsetBuilder() {
    }

    public static AnalytiqueSubset build(Subset subset, AnalytiqueItemEngine analytiqueItemEngine) {
        List<AnalytiqueItem> firstLevelList = new ArrayList<AnalytiqueItem>();
        // Any subset that is not a Thesaurus is cast to Corpus; another kind of subset throws
        // ClassCastException.
        if (subset instanceof Thesaurus) {
            // The same pointeur is moved before each build call, so anything the engine keeps of
            // it would follow the later moves.
            MotclePointeur pointeur = PointeurFactory.newMotclePointeur((Thesaurus) subset);
            for (Motcle motcle : ((Thesaurus) subset).getFirstLevelList()) {
                pointeur.setCurrentSubsetItem(motcle);
                firstLevelList.add(analytiqueItemEngine.build(pointeur));
            }
        } else {
            FichePointeur pointeur = PointeurFactory.newFichePointeur((Corpus) subset);
            for (FicheMeta ficheMeta : ((Corpus) subset).getFicheMetaList()) {
                pointeur.setCurrentSubsetItem(ficheMeta);
                firstLevelList.add(analytiqueItemEngine.build(pointeur));
            }
        }
        // First-level items get no parent entry, so getParent returns null for them and for ids
        // not in the tree.
        Map<Integer, AnalytiqueItem> itemMap = new HashMap<Integer, AnalytiqueItem>();
        Map<Integer, AnalytiqueItem> parentMap = new HashMap<Integer, AnalytiqueItem>();
        putItems(firstLevelList, null, itemMap, parentMap);
        return new InternalAnalytiqueSubset(subset, AnalytiqueUtils.toAnalytiqueItemList(firstLevelList), itemMap, parentMap);
    }

    /**
     * The item of that id in the subset's tree, null when there is none.
     */
    public static AnalytiqueItem getAnalytiqueItem(AnalytiqueSubset analytiqueSubset, int id) {
        // The cast means only subsets made by build are accepted; any other implementation throws
        // ClassCastException.
        return ((InternalAnalytiqueSubset) analytiqueSubset).itemMap.get(id);
    }

    /**
     * Walks the tree depth first. Example: motcle 5 with child 8, itself parent of 12, gives
     * itemMap {5, 8, 12} and parentMap {8 to 5, 12 to 8}. If an id appears twice, the later item
     * overwrites the earlier one in both maps.
     */
    private static void putItems(List<AnalytiqueItem> list, AnalytiqueItem parent, Map<Integer, AnalytiqueItem> itemMap, Map<Integer, AnalytiqueItem> parentMap) {
        for (AnalytiqueItem item : list) {
            int id = item.getSubsetItem().getId();
            itemMap.put(id, item);
            if (parent != null) {
                parentMap.put(id, parent);
            }
            putItems(item.getChildList(), item, itemMap, parentMap);
        }
    }


    /**
     * Keeps the maps filled by build without copying them; nothing changes them after
     * construction.
     */
    private static class InternalAnalytiqueSubset implements AnalytiqueSubset {

        private final Subset subset;
        private final List<AnalytiqueItem> firstLevelList;
        private final Map<Integer, AnalytiqueItem> itemMap;
        private final Map<Integer, AnalytiqueItem> parentMap;

        private InternalAnalytiqueSubset(Subset subset, List<AnalytiqueItem> firstLevelList, Map<Integer, AnalytiqueItem> itemMap, Map<Integer, AnalytiqueItem> parentMap) {
            this.subset = subset;
            this.firstLevelList = firstLevelList;
            this.itemMap = itemMap;
            this.parentMap = parentMap;
        }

        @Override
        public Subset getSubset() {
            return subset;
        }

        @Override
        public List<AnalytiqueItem> getFirstLevelList() {
            return firstLevelList;
        }

        @Override
        public AnalytiqueItem getParent(int id) {
            return parentMap.get(id);
        }

    }

}
