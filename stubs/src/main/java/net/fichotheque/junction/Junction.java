/* Stand-in for the host data model's Junction: the ties (mode and weight) between two items. */
package net.fichotheque.junction;

import java.util.List;

public class Junction {

    private final List<Tie> tieList;

    public Junction(List<Tie> tieList) {
        this.tieList = List.copyOf(tieList);
    }

    public boolean containsMode(String mode) {
        for (Tie tie : tieList) {
            if (tie.getMode().equals(mode)) {
                return true;
            }
        }
        return false;
    }

    public List<Tie> getTieList() {
        return tieList;
    }

}
