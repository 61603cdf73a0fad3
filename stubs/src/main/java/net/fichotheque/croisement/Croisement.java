/* Stand-in for the host data model's croisement: a link between two items, by mode, with a weight. */
package net.fichotheque.croisement;

import net.fichotheque.SubsetItem;

public class Croisement {

    private final SubsetItem item1;
    private final SubsetItem item2;
    private final String mode;
    private final int weight;

    public Croisement(SubsetItem item1, SubsetItem item2, String mode, int weight) {
        this.item1 = item1;
        this.item2 = item2;
        this.mode = mode;
        this.weight = weight;
    }

    public SubsetItem getItem1() {
        return item1;
    }

    public SubsetItem getItem2() {
        return item2;
    }

    public String getMode() {
        return mode;
    }

    public int getWeight() {
        return weight;
    }


    /**
     * The liens of the croisement: here its one lien (mode and weight).
     */
    public java.util.List<Lien> getLienList() {
        return java.util.List.of(new Lien(mode, weight));
    }

}
