/* Stand-in for the host data model's CroisementChanges: the links to drop and to add for an item. */
package net.fichotheque.croisement;

import java.util.List;

public final class CroisementChanges {

    private final boolean clearExisting;
    private final List<Lien> lienList;

    private final java.util.Collection<net.fichotheque.include.IncludeKey> clearedIncludeKeys;

    public CroisementChanges(boolean clearExisting, List<Lien> lienList) {
        this(clearExisting, lienList, null);
    }

    /**
     * Host side: clearedIncludeKeys (null: every link) limits the existing links dropped to those
     * with an item of those subsets, in that mode.
     */
    public CroisementChanges(boolean clearExisting, List<Lien> lienList, java.util.Collection<net.fichotheque.include.IncludeKey> clearedIncludeKeys) {
        this.clearExisting = clearExisting;
        this.lienList = List.copyOf(lienList);
        this.clearedIncludeKeys = clearedIncludeKeys;
    }

    /**
     * Host side: whether an existing link (to that item, in that mode) is dropped.
     */
    public boolean isCleared(net.fichotheque.SubsetItem other, String mode) {
        if (!clearExisting) {
            return false;
        }
        if (clearedIncludeKeys == null) {
            return true;
        }
        for (net.fichotheque.include.IncludeKey includeKey : clearedIncludeKeys) {
            if (includeKey.getSubsetKey().equals(other.getSubset().getSubsetKey()) && includeKey.getMode().equals(mode)) {
                return true;
            }
        }
        return false;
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
