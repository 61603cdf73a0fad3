/*
 * Holds the current prerequisite definitions both as one global list and indexed by each subset
 * key they name. Both views are rebuilt together by update.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDef;
import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.SubsetKey;

public class PrerequestDefManagerImpl implements PrerequestDefManager {

    /**
     * Starts as the shared empty list so the getters work before the first update.
     */
    private List<PrerequestDef> globalPrerequestDefList = AnalytiqueUtils.EMPTY_PREREQUESTDEFLIST;
    private final Map<SubsetKey, List<PrerequestDef>> listMap = new HashMap<SubsetKey, List<PrerequestDef>>();

    public PrerequestDefManagerImpl() {

    }

    @Override
    public List<PrerequestDef> getPrerequestDefList() {
        return globalPrerequestDefList;
    }

    @Override
    public List<PrerequestDef> getPrerequestDefListBySubset(SubsetKey subsetKey) {
        List<PrerequestDef> prerequestDefList = listMap.get(subsetKey);
        if (prerequestDefList != null) {
            return prerequestDefList;
        } else {
            return AnalytiqueUtils.EMPTY_PREREQUESTDEFLIST;
        }
    }

    @Override
    public void update(List<PrerequestDef> prerequestDefList) {
        globalPrerequestDefList = AnalytiqueUtils.toPrerequestDefList(prerequestDefList);
        Map<SubsetKey, List<PrerequestDef>> tempMap = new HashMap<SubsetKey, List<PrerequestDef>>();
        for (PrerequestDef prerequestDef : prerequestDefList) {
            for (SubsetKey subsetKey : prerequestDef.getSubsetKeyList()) {
                List<PrerequestDef> list = tempMap.get(subsetKey);
                if (list == null) {
                    list = new ArrayList<PrerequestDef>();
                    tempMap.put(subsetKey, list);
                }
                list.add(prerequestDef);
            }
        }
        listMap.clear();
        for (Map.Entry<SubsetKey, List<PrerequestDef>> entry : tempMap.entrySet()) {
            List<PrerequestDef> list = AnalytiqueUtils.toPrerequestDefList(entry.getValue());
            listMap.put(entry.getKey(), list);
        }
    }

}
