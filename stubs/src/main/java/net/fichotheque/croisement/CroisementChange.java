/* Stand-in for the host data model's CroisementChange: the modes to remove and the liens to put between two items. */
package net.fichotheque.croisement;

import java.util.List;


public interface CroisementChange extends net.fichotheque.junction.JunctionChange {

    public List<String> getRemovedModeList();

    public List<Lien> getChangedLienList();

}
