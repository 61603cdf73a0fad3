/* Stand-in for the host data model's JunctionChange: the modes to remove between two items (a CroisementChange, the older name, also gives the liens to put). */
package net.fichotheque.junction;

import java.util.List;

public interface JunctionChange {

    public List<String> getRemovedModeList();

}
