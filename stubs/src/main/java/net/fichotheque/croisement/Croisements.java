/* Stand-in for the host data model's Croisements: the links of an item with the items of a subset. */
package net.fichotheque.croisement;

import java.util.List;

public final class Croisements {

    private final List<Liaison> liaisonList;

    public Croisements(List<Liaison> liaisonList) {
        this.liaisonList = List.copyOf(liaisonList);
    }

    public boolean isEmpty() {
        return liaisonList.isEmpty();
    }

    /**
     * Host side.
     */
    public List<Liaison> getLiaisonList() {
        return liaisonList;
    }

}
