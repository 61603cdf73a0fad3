/*
 * Immutable context built by the structure builder: an identifier and a colour, plus labels handed
 * to the labelled base class.
 */
package net.cybenix.simplegrille.smstimpl;

import java.awt.Color;
import java.util.Map;

import net.cybenix.simplegrille.api.SimpleContexte;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

class SimpleContexteImpl extends AbstractSimpleLabelHolder implements SimpleContexte {

    private final String idctxt;
    private final Color color;

    /**
     * Package-private, so contexts are only created from the builder's recorded terms; a null
     * label map gives a context without labels.
     */
    SimpleContexteImpl(String idctxt, Map<Lang, Label> libelleMap, Color color) {
        super(libelleMap);
        this.idctxt = idctxt;
        this.color = color;
    }

    @Override
    public String getIdctxt() {
        return idctxt;
    }

    @Override
    public Color getColor() {
        return color;
    }

}
