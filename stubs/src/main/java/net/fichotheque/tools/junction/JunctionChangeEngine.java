/* Stand-in for the host data model's JunctionChangeEngine: collects the tie changes of an item (the croisement changes, under the junction names). */
package net.fichotheque.tools.junction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fichotheque.SubsetItem;
import net.fichotheque.croisement.CroisementChanges;
import net.fichotheque.include.IncludeKey;

public class JunctionChangeEngine {

    private final Collection<IncludeKey> clearedIncludeKeys;
    private final List<CroisementChanges.Lien> lienList = new ArrayList<CroisementChanges.Lien>();

    private JunctionChangeEngine(Collection<IncludeKey> clearedIncludeKeys) {
        this.clearedIncludeKeys = clearedIncludeKeys;
    }

    /**
     * Its changes drop every existing tie of the item first.
     */
    public static JunctionChangeEngine clearExistingEngine(SubsetItem subsetItem) {
        return new JunctionChangeEngine(null);
    }

    /**
     * Its changes drop first the existing ties of the item with the subsets of the keys, in their
     * mode.
     */
    public static JunctionChangeEngine clearExistingEngine(SubsetItem subsetItem, Collection<IncludeKey> includeKeys) {
        return new JunctionChangeEngine(List.copyOf(includeKeys));
    }

    public void addTie(SubsetItem subsetItem, String mode, int weight) {
        lienList.add(new CroisementChanges.Lien(subsetItem, mode, weight));
    }

    public CroisementChanges toJunctionChanges() {
        return new CroisementChanges(true, lienList, clearedIncludeKeys);
    }

}
