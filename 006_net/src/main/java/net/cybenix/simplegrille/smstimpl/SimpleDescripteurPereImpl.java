/*
 * Immutable parent descriptor linking an identifier, an optional family and the context list it is
 * filled against, plus optional expected child counts per context identifier. The builder supplies
 * the family and list already resolved, so the getters only return references.
 */
package net.cybenix.simplegrille.smstimpl;

import java.util.Map;

import net.cybenix.simplegrille.api.SimpleContexte;
import net.cybenix.simplegrille.api.SimpleContexteList;
import net.cybenix.simplegrille.api.SimpleDescripteurPere;
import net.cybenix.simplegrille.api.SimpleFamille;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

class SimpleDescripteurPereImpl extends AbstractSimpleLabelHolder implements SimpleDescripteurPere {

    private final String iddesc;
    private final SimpleFamilleImpl simpleFamille;
    private final SimpleContexteListImpl simpleContexteList;
    /**
     * Null stands for "no expected counts at all"; after construction this field is never an empty
     * map.
     */
    private Map<String, Integer> expectedSizeMap = null;

    SimpleDescripteurPereImpl(String iddesc, Map<Lang, Label> libelleMap, SimpleFamilleImpl simpleFamille, SimpleContexteListImpl simpleContexteList, Map<String, Integer> expectedSizeMap) {
        super(libelleMap);
        this.simpleContexteList = simpleContexteList;
        this.iddesc = iddesc;
        this.simpleFamille = simpleFamille;
        // Normalising an empty map to null makes hasExpectedFilsCount report false both for a
        // missing map and for an empty one.
        if ((expectedSizeMap != null) && (expectedSizeMap.isEmpty())) {
            this.expectedSizeMap = null;
        } else {
            this.expectedSizeMap = expectedSizeMap;
        }
    }

    @Override
    public String getIddesc() {
        return iddesc;
    }

    @Override
    public SimpleFamille getSimpleFamille() {
        return simpleFamille;
    }

    @Override
    public SimpleContexteList getSimpleContexteList() {
        return simpleContexteList;
    }

    @Override
    public int getExpectedFilsCount(SimpleContexte simpleContexte) {
        // Returns -1 when no counts were given or when this context has none; for a map {"a"=3},
        // context "a" gives 3 and context "b" gives -1.
        if (expectedSizeMap == null) {
            return -1;
        }
        // The context argument must be non-null, since its identifier is read before the lookup.
        Integer itg = expectedSizeMap.get(simpleContexte.getIdctxt());
        if (itg == null) {
            return -1;
        }
        return itg.intValue();
    }

    @Override
    public boolean hasExpectedFilsCount() {
        return (expectedSizeMap != null);
    }

}
