package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;


/**
 * The analytique items of a subset (a thesaurus, as a tree, or a corpus).
 */
public interface AnalytiqueSubset {

    public Subset getSubset();

    /**
     * The items with no parent. getParent returns null for each of them.
     */
    public List<AnalytiqueItem> getFirstLevelList();

    /**
     * The parent of the item of that id, null for a first level item.
     */
    public AnalytiqueItem getParent(int id);

    public default SubsetKey getSubsetKey() {
        return getSubset().getSubsetKey();
    }

}
