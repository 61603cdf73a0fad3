/* Stand-in for the host data model's croisement Liaison: a crossed item with one of its liens. */
package net.fichotheque.croisement;

import net.fichotheque.SubsetItem;

public class Liaison {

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
