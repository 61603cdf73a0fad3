/*
 * Base for labelled elements: the map constructor feeds each label of an optional language-keyed
 * map into the inherited label cache, so subclasses only pass their map to super.
 */
package net.cybenix.simplegrille.smstimpl;

import java.util.Map;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelsCache;

/**
 * Implémentation de base des éléments labellisés
 *
 */
public class AbstractSimpleLabelHolder extends LabelsCache {

    public AbstractSimpleLabelHolder() {
    }

    public AbstractSimpleLabelHolder(Map<Lang, Label> labelMap) {
        // A null map leaves the cache empty; only the map's values are read, since each label is
        // expected to carry its own language.
        if (labelMap != null) {
            for (Label label : labelMap.values()) {
                putLabel(label);
            }
        }
    }
}
