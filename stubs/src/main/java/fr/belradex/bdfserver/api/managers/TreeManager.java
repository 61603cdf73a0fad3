/* Stand-in for the host's TreeManager: the subset tree of each category. */
package fr.belradex.bdfserver.api.managers;

import fr.belradex.bdfserver.api.subsettree.SubsetTree;
import java.util.HashMap;
import java.util.Map;

public class TreeManager {

    private final Map<Short, SubsetTree> treeMap = new HashMap<Short, SubsetTree>();

    public TreeManager() {
    }

    /**
     * The tree of a subset category (1 corpus, 2 thesaurus, 3 sphere), empty when the data gives
     * none.
     */
    public SubsetTree getSubsetTree(short category) {
        return treeMap.computeIfAbsent(category, k -> new SubsetTree());
    }

}
