/*
 * Holds the prerequest definitions; Analytique reads those of one subset and matches them by name.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.fichotheque.SubsetKey;

public interface PrerequestDefManager {

    public List<PrerequestDef> getPrerequestDefList();

    public List<PrerequestDef> getPrerequestDefListBySubset(SubsetKey subsetKey);

    public void update(List<PrerequestDef> prerequestDefList);

}
