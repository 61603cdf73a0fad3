/* Stand-in for the host data model's Liaison: a joined item with one of its ties. */
package net.fichotheque.junction;

import net.fichotheque.SubsetItem;

public class Liaison {

    private final SubsetItem subsetItem;
    private final Tie tie;

    public Liaison(SubsetItem subsetItem, Tie tie) {
        this.subsetItem = subsetItem;
        this.tie = tie;
    }

    public SubsetItem getSubsetItem() {
        return subsetItem;
    }

    public Tie getTie() {
        return tie;
    }

}
