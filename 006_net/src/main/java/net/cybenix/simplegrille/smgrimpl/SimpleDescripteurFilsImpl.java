/*
 * Stores one child descriptor: a final id together with the parent descriptor and context it was
 * attached to. Its labels live in the AbstractSimpleLabelHolder base class and are changed through
 * SimpleAtlasImpl's putLibelle and removeLibelle. Both the builder and SimpleAtlasImpl create it:
 * the builder passes its collected label map, and SimpleAtlasImpl passes null for a newly created
 * descriptor.
 */
package net.cybenix.simplegrille.smgrimpl;

import java.util.Map;

import net.cybenix.simplegrille.api.SimpleContexte;
import net.cybenix.simplegrille.api.SimpleDescripteurFils;
import net.cybenix.simplegrille.api.SimpleDescripteurPere;
import net.cybenix.simplegrille.smstimpl.AbstractSimpleLabelHolder;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

class SimpleDescripteurFilsImpl extends AbstractSimpleLabelHolder implements SimpleDescripteurFils {

    private final String iddesc;
    private final SimpleDescripteurPere simpleDescripteurPere;
    private final SimpleContexte simpleContexte;

    SimpleDescripteurFilsImpl(String iddesc, SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte, Map<Lang,Label> libelleMap) {
        super(libelleMap);
        this.iddesc = iddesc;
        this.simpleDescripteurPere = simpleDescripteurPere;
        this.simpleContexte = simpleContexte;
    }

    public String getIddesc() {
        return iddesc;
    }

    public SimpleDescripteurPere getSimpleDescripteurPere() {
        return simpleDescripteurPere;
    }

    public SimpleContexte getSimpleContexte() {
        return simpleContexte;
    }


}
