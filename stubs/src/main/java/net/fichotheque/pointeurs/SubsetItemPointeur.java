/* Stand-in for the host data model's SubsetItemPointeur: a cursor on the items of one subset. */
package net.fichotheque.pointeurs;

import net.fichotheque.Subset;
import net.fichotheque.SubsetItem;
import net.fichotheque.junction.Junctions;

public class SubsetItemPointeur {

    private final Subset subset;
    private SubsetItem currentSubsetItem;

    public SubsetItemPointeur(Subset subset) {
        this.subset = subset;
    }

    public Subset getSubset() {
        return subset;
    }

    public SubsetItem getCurrentSubsetItem() {
        return currentSubsetItem;
    }

    public void setCurrentSubsetItem(SubsetItem subsetItem) {
        this.currentSubsetItem = subsetItem;
    }

    /**
     * The junctions of the current item with the subset.
     */
    /**
     * The croisements of the current item with the items of another subset.
     */
    public net.fichotheque.croisement.Croisements getCroisements(Subset otherSubset) {
        return new net.fichotheque.croisement.Croisements(getJunctions(otherSubset).getEntryList());
    }

    public Junctions getJunctions(Subset otherSubset) {
        return subset.getFichotheque().getJunctions(currentSubsetItem, otherSubset);
    }

}
