/* Stand-in for the host data model's JunctionEditor: edits the croisements between items, under the junction names. */
package net.fichotheque.junction;

import java.util.List;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetItem;
import net.fichotheque.croisement.CroisementChange;
import net.fichotheque.croisement.CroisementChanges;
import net.fichotheque.croisement.CroisementEditor;
import net.fichotheque.croisement.Lien;

public class JunctionEditor {

    private final Fichotheque fichotheque;

    public JunctionEditor(Fichotheque fichotheque) {
        this.fichotheque = fichotheque;
    }

    /**
     * As CroisementEditor.updateCroisements.
     */
    public void updateJunctions(SubsetItem subsetItem, CroisementChanges junctionChanges) {
        new CroisementEditor(fichotheque).updateCroisements(subsetItem, junctionChanges);
    }

    /**
     * As CroisementEditor.updateCroisement (a change that is not a CroisementChange only removes).
     */
    public void updateJunction(SubsetItem subsetItem1, SubsetItem subsetItem2, JunctionChange junctionChange) {
        CroisementChange croisementChange;
        if (junctionChange instanceof CroisementChange) {
            croisementChange = (CroisementChange) junctionChange;
        } else {
            croisementChange = new CroisementChange() {
                @Override
                public List<String> getRemovedModeList() {
                    return junctionChange.getRemovedModeList();
                }

                @Override
                public List<Lien> getChangedLienList() {
                    return List.of();
                }
            };
        }
        new CroisementEditor(fichotheque).updateCroisement(subsetItem1, subsetItem2, croisementChange);
    }

}
