/* Stand-in for the host data model's Liaison: the item at the other end of a croisement, with its lien. */
package net.fichotheque.croisement;

import net.fichotheque.SubsetItem;

public final class Liaison {

    private final SubsetItem subsetItem;
    private final Lien lien;

    public Liaison(SubsetItem subsetItem, Lien lien) {
        this.subsetItem = subsetItem;
        this.lien = lien;
    }

    public SubsetItem getSubsetItem() {
        return subsetItem;
    }

    public Lien getLien() {
        return lien;
    }

}
