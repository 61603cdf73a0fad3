package fr.belradex.bdfext.desmography.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.thesaurus.Motcle;


/**
 * The terms, relations and resources a JSON answer refers to: each is added once and referred to
 * by its index in the order of addition; their data is written once, after the references.
 */
public class Extract {

    private final Map<Motcle, Integer> termMap = new LinkedHashMap<Motcle, Integer>();
    private final Map<FicheMeta, Integer> relationMap = new LinkedHashMap<FicheMeta, Integer>();
    private final Map<SubsetItem, Integer> resourceMap = new LinkedHashMap<SubsetItem, Integer>();
    /**
     * This map is only looked up per resource, so it keeps no order. A second put for the same
     * resource replaces the first.
     */
    private final Map<SubsetItem, Map<IncludeKey, List<Integer>>> indexationMap = new HashMap<SubsetItem, Map<IncludeKey, List<Integer>>>();

    public Extract() {
    }

    public int addTerm(Motcle term) {
        // The index is the size before insertion, so indexes run 0, 1, 2 in order of first
        // addition. Adding A, B, A returns 0, 1, 0.
        return termMap.computeIfAbsent(term, k -> termMap.size());
    }

    public int addRelation(FicheMeta relation) {
        return relationMap.computeIfAbsent(relation, k -> relationMap.size());
    }

    public int addResource(SubsetItem resource) {
        return resourceMap.computeIfAbsent(resource, k -> resourceMap.size());
    }

    public void putIndexationMap(SubsetItem resource, Map<IncludeKey, List<Integer>> map) {
        indexationMap.put(resource, map);
    }

    /**
     * The terms in index order; the list grows while relations are written, so it is read again
     * after them.
     */
    public List<Motcle> getTermList() {
        // This is a copy, so terms added after the call are not in it.
        return new ArrayList<Motcle>(termMap.keySet());
    }

    public List<FicheMeta> getRelationList() {
        return new ArrayList<FicheMeta>(relationMap.keySet());
    }

    public List<SubsetItem> getResourceList() {
        return new ArrayList<SubsetItem>(resourceMap.keySet());
    }

    /**
     * Null when the resource was given none.
     */
    public Map<IncludeKey, List<Integer>> getIndexationMap(SubsetItem resource) {
        Map<IncludeKey, List<Integer>> map = indexationMap.get(resource);
        // The view is unmodifiable, but it still reflects the map given to putIndexationMap.
        return (map == null) ? null : Collections.unmodifiableMap(map);
    }

}
