package fr.belradex.bdfext.scarabe.api.analytique;

import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Labels;

/**
 * One operation of an analytique definition: an agregat, a custom ligne or a solde.
 */
public interface OperationDef {

    /**
     * The name is also the title whenever no label applies.
     */
    public String getName();

    /**
     * May be null, in which case getTitle falls back to the name.
     */
    public Labels getTitleLabels();

    public Attributes getAttributes();

    /**
     * The label in that language, else the name.
     */
    public default String getTitle(Lang lang) {
        Labels labels = getTitleLabels();
        if (labels == null) {
            return getName();
        }
        return labels.seekLabelString(lang, getName());
    }

}
