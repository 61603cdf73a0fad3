/*
 * The include keys that a groupby definition lists as "by" keys and as junction keys.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.fichotheque.include.IncludeKey;

public interface GroupbyDef {

    public List<IncludeKey> getByList();

    public List<IncludeKey> getJunctionList();

}
