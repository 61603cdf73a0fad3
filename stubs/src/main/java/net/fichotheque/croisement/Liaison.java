/* Stand-in for the host data model's Liaison: a croisement seen from one of its items. */
package net.fichotheque.croisement;

import net.fichotheque.SubsetItem;

public final class Liaison {

    private final SubsetItem subsetItem;
    private final Croisement croisement;

    public Liaison(SubsetItem subsetItem, Croisement croisement) {
        this.subsetItem = subsetItem;
        this.croisement = croisement;
    }

    /**
     * The other item.
     */
    public SubsetItem getSubsetItem() {
        return subsetItem;
    }

    /**
     * Host side.
     */
    public Croisement getCroisement() {
        return croisement;
    }

}
