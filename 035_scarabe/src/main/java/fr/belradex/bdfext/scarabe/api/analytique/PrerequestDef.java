/*
 * A named prerequest with title labels and attributes, the subsets it applies to, and the items it
 * includes or excludes. Analytique picks one by name among the definitions of a subset.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.fichotheque.SubsetKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.text.Labels;

public interface PrerequestDef {

    public String getName();

    public Labels getTitleLabels();

    public Attributes getAttributes();

    public List<SubsetKey> getSubsetKeyList();

    /**
     * Integer (id) and String (idalpha) values.
     */
    public List<Object> getIncludeList();

    public List<Object> getExcludeList();

}
