/* Stand-in for the host data model's Junctions: the items one item is joined to in one subset. */
package net.fichotheque.junction;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetItem;
import net.fichotheque.croisement.Croisement;

public class Junctions {

    private final List<Entry> entryList = new ArrayList<Entry>();

    /**
     * Host side: the other ends of the croisements of item that lie in the given list order.
     */
    public Junctions(SubsetItem item, List<Croisement> croisementList) {
        for (Croisement croisement : croisementList) {
            SubsetItem other = (croisement.getItem1() == item) ? croisement.getItem2() : croisement.getItem1();
            entryList.add(new Entry(other, croisement));
        }
    }

    public boolean isEmpty() {
        return entryList.isEmpty();
    }

    public SubsetItem getFirstSubsetItem() {
        return entryList.isEmpty() ? null : entryList.get(0).getSubsetItem();
    }

    public List<Entry> getEntryList() {
        return entryList;
    }


    public static class Entry {

        private final SubsetItem subsetItem;
        private final Croisement croisement;

        Entry(SubsetItem subsetItem, Croisement croisement) {
            this.subsetItem = subsetItem;
            this.croisement = croisement;
        }

        public SubsetItem getSubsetItem() {
            return subsetItem;
        }

        /**
         * Host side: the croisement behind the junction.
         */
        public Croisement getCroisement() {
            return croisement;
        }

    }

}
