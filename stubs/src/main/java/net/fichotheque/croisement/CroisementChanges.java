/* Stand-in for the host data model's CroisementChanges: the links to drop and to add for an item. */
package net.fichotheque.croisement;

import java.util.List;

public final class CroisementChanges {

    private final boolean clearExisting;
    private final List<Lien> lienList;

    public CroisementChanges(boolean clearExisting, List<Lien> lienList) {
        this.clearExisting = clearExisting;
        this.lienList = List.copyOf(lienList);
    }

    /**
     * Host side: every existing link of the item is dropped first.
     */
    public boolean isClearExisting() {
        return clearExisting;
    }

    /**
     * Host side: the links to add.
     */
    public List<Lien> getLienList() {
        return lienList;
    }


    /**
     * Host side: a link to another item, with its mode and weight.
     */
    public record Lien(net.fichotheque.SubsetItem subsetItem, String mode, int weight) {

    }

}
