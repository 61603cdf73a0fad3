/*
 * Immutable family: an identifier and a colour, plus labels handed to the labelled base class;
 * descriptors refer to it through the builder.
 */
package net.cybenix.simplegrille.smstimpl;

import java.awt.Color;
import java.util.Map;

import net.cybenix.simplegrille.api.SimpleFamille;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

class SimpleFamilleImpl extends AbstractSimpleLabelHolder implements SimpleFamille {

    private final String idfamille;
    private final Color color;

    /**
     * A null colour or null label map is accepted and stored or ignored as given.
     */
    SimpleFamilleImpl(String idfamille, Map<Lang, Label> libelleMap, Color color) {
        super(libelleMap);
        this.idfamille = idfamille;
        this.color = color;
    }

    @Override
    public String getIdfamille() {
        return idfamille;
    }

    @Override
    public Color getColor() {
        return color;
    }

}
