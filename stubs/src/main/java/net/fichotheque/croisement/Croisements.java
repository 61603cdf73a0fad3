/* Stand-in for the host data model's Croisements: the links of an item with the items of a subset. */
package net.fichotheque.croisement;

import java.util.List;
import net.fichotheque.SubsetItem;

public final class Croisements {

    private final List<Entry> entryList;

    public Croisements(List<Entry> entryList) {
        this.entryList = List.copyOf(entryList);
    }

    public List<Entry> getEntryList() {
        return entryList;
    }


    public static final class Entry {

        private final SubsetItem subsetItem;
        private final Croisement croisement;

        public Entry(SubsetItem subsetItem, Croisement croisement) {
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

}
