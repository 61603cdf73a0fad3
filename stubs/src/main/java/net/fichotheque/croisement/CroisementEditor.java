/* Stand-in for the host data model's CroisementEditor: changes the croisements of the fichotheque. */
package net.fichotheque.croisement;

import java.util.List;
import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetItem;

public class CroisementEditor {

    private final Fichotheque fichotheque;

    public CroisementEditor(Fichotheque fichotheque) {
        this.fichotheque = fichotheque;
    }

    /**
     * Drops the item's links if the changes say so, then adds each link (item first), in place of
     * an existing link of the same two items and mode.
     */
    /**
     * Between two items: removes the links of the removed modes, then puts each changed lien
     * (in place of a link of the same mode).
     */
    public void updateCroisement(SubsetItem subsetItem1, SubsetItem subsetItem2, CroisementChange croisementChange) {
        List<Croisement> croisementList = fichotheque.getCroisementList();
        List<String> modes = new java.util.ArrayList<String>(croisementChange.getRemovedModeList());
        for (Lien lien : croisementChange.getChangedLienList()) {
            modes.add(lien.getMode());
        }
        croisementList.removeIf(c -> modes.contains(c.getMode()) && (((c.getItem1() == subsetItem1) && (c.getItem2() == subsetItem2)) || ((c.getItem1() == subsetItem2) && (c.getItem2() == subsetItem1))));
        for (Lien lien : croisementChange.getChangedLienList()) {
            croisementList.add(new Croisement(subsetItem1, subsetItem2, lien.getMode(), lien.getPoids()));
        }
    }

    public void updateCroisements(SubsetItem subsetItem, CroisementChanges croisementChanges) {
        List<Croisement> croisementList = fichotheque.getCroisementList();
        croisementList.removeIf(c -> ((c.getItem1() == subsetItem) && croisementChanges.isCleared(c.getItem2(), c.getMode())) || ((c.getItem2() == subsetItem) && croisementChanges.isCleared(c.getItem1(), c.getMode())));
        for (CroisementChanges.Lien lien : croisementChanges.getLienList()) {
            SubsetItem other = lien.subsetItem();
            croisementList.removeIf(c -> c.getMode().equals(lien.mode()) && (((c.getItem1() == subsetItem) && (c.getItem2() == other)) || ((c.getItem1() == other) && (c.getItem2() == subsetItem))));
            croisementList.add(new Croisement(subsetItem, other, lien.mode(), lien.weight()));
        }
    }

}
