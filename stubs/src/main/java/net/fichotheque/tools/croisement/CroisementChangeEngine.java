/* Stand-in for the host data model's CroisementChangeEngine: collects the link changes of an item. */
package net.fichotheque.tools.croisement;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetItem;
import net.fichotheque.croisement.CroisementChanges;

public class CroisementChangeEngine {

    private final boolean clearExisting;
    private final List<CroisementChanges.Lien> lienList = new ArrayList<CroisementChanges.Lien>();

    private CroisementChangeEngine(boolean clearExisting) {
        this.clearExisting = clearExisting;
    }

    /**
     * An engine whose changes drop every existing link of the item before adding its own.
     */
    public static CroisementChangeEngine clearExistingEngine(SubsetItem subsetItem) {
        return new CroisementChangeEngine(true);
    }

    public void addLien(SubsetItem subsetItem, String mode, int weight) {
        lienList.add(new CroisementChanges.Lien(subsetItem, mode, weight));
    }

    public CroisementChanges toCroisementChanges() {
        return new CroisementChanges(clearExisting, lienList);
    }

}
