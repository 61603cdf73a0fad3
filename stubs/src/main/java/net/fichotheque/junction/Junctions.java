/* Stand-in for the host data model's Junctions: the items of one subset joined to an item, each with its ties (mode and weight), read from the fichotheque's croisements. */
package net.fichotheque.junction;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetItem;

public class Junctions {

    private final List<Entry> entryList;

    /**
     * Host side: the entries in the order of the croisements.
     */
    public Junctions(List<Entry> entryList) {
        this.entryList = List.copyOf(entryList);
    }

    public List<Entry> getEntryList() {
        return entryList;
    }

    public boolean isEmpty() {
        return entryList.isEmpty();
    }

    /**
     * The item of the first entry, or null when there is none.
     */
    public SubsetItem getFirstSubsetItem() {
        return entryList.isEmpty() ? null : entryList.get(0).getSubsetItem();
    }


    /**
     * Also the croisement between the two items (the host's older name): a Croisement read through
     * its liens, one per tie.
     */
    public static class Entry extends net.fichotheque.croisement.Croisement {

        private final SubsetItem subsetItem;
        private final List<Tie> tieList = new ArrayList<Tie>();

        /**
         * Host side.
         */
        public Entry(SubsetItem subsetItem) {
            super(subsetItem, null, "", 0);
            this.subsetItem = subsetItem;
        }

        public SubsetItem getSubsetItem() {
            return subsetItem;
        }

        /**
         * The croisement between the two items: this entry, read through its liens.
         */
        public Entry getCroisement() {
            return this;
        }

        /**
         * The lien of that mode, or null.
         */
        public net.fichotheque.croisement.Lien getLienByMode(String mode) {
            for (Tie tie : tieList) {
                if (tie.getMode().equals(mode)) {
                    return new net.fichotheque.croisement.Lien(tie.getMode(), tie.getWeight());
                }
            }
            return null;
        }

        @Override
        public List<net.fichotheque.croisement.Lien> getLienList() {
            List<net.fichotheque.croisement.Lien> list = new ArrayList<net.fichotheque.croisement.Lien>();
            for (Tie tie : tieList) {
                list.add(new net.fichotheque.croisement.Lien(tie.getMode(), tie.getWeight()));
            }
            return list;
        }

        /**
         * Host side: one tie per croisement between the two items.
         */
        public List<Tie> getTieList() {
            return tieList;
        }

        /**
         * The junction of the two items: its ties.
         */
        public Junction getJunction() {
            return new Junction(tieList);
        }

    }

}
