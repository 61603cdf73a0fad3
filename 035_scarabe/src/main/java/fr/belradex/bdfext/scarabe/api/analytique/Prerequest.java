/*
 * A prerequest definition resolved against a subset into the id sets that Analytique passes to its
 * parameters.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.Set;

public interface Prerequest {

    public PrerequestDef getPrerequestDef();

    public Set<Integer> getExcludeIdSet();

    public Set<Integer> getIncludeIdSet();

}
