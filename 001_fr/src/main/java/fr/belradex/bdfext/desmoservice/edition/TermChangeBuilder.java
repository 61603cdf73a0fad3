/*
 * Accumulates the label, attribute and family changes for one existing term, identified by a fixed
 * code, and produces an AtlasEdition.TermChange. Sub-builders are created on first request.
 * isEmpty lets AtlasEditionBuilder drop builders through which no change was ever requested.
 */
package fr.belradex.bdfext.desmoservice.edition;

import fr.belradex.bdfext.desmoservice.api.AtlasEdition;

import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.text.LabelChange;
import net.ixsavex.util.text.LabelChangeBuilder;
import net.ixsavex.util.text.LabelUtils;

public class TermChangeBuilder {

    private int code;
    /**
     * -1 means no family change; setCodefamille maps every negative input to -1.
     */
    private int codefamille = -1;
    private LabelChangeBuilder labelChangeBuilder;
    private AttributeChangeBuilder attributeChangeBuilder;

    public TermChangeBuilder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Requesting this builder makes isEmpty return false, even if no label is then added.
     */
    public LabelChangeBuilder getLabelChangeBuilder() {
        if (labelChangeBuilder == null) {
            labelChangeBuilder = new LabelChangeBuilder();
        }
        return labelChangeBuilder;
    }

    public AttributeChangeBuilder getAttributeChangeBuilder() {
        if (attributeChangeBuilder == null) {
            attributeChangeBuilder = new AttributeChangeBuilder();
        }
        return attributeChangeBuilder;
    }

    /**
     * Negative values are normalised: -7 is stored as -1, which isEmpty treats as no family
     * change, while 0 or 4 count as a change.
     */
    public void setCodefamille(int codefamille) {
        if (codefamille < 0) {
            codefamille = -1;
        }
        this.codefamille = codefamille;
    }

    /**
     * Package-private check used by AtlasEditionBuilder. It returns true only when neither
     * sub-builder was requested and codefamille is -1.
     */
    boolean isEmpty() {
        if (labelChangeBuilder != null) {
            return false;
        }
        if (attributeChangeBuilder != null) {
            return false;
        }
        if (codefamille != -1) {
            return false;
        }
        return true;
    }

    /**
     * A missing sub-builder is replaced by the matching empty constant, so an absent part comes
     * back as an empty change rather than null.
     */
    public AtlasEdition.TermChange toTermChange() {
        AttributeChange attributeChange;
        if (attributeChangeBuilder != null) {
            attributeChange = attributeChangeBuilder.toAttributeChange();
        } else {
            attributeChange = AttributeUtils.EMPTY_ATTRIBUTECHANGE;
        }
        LabelChange labelChange;
        if (labelChangeBuilder != null) {
            labelChange = labelChangeBuilder.toLabelChange();
        } else {
            labelChange = LabelUtils.EMPTY_LABELCHANGE;
        }
        return new InternalTermChange(code, attributeChange, labelChange, codefamille);
    }


    private static class InternalTermChange implements AtlasEdition.TermChange {

        private final int code;
        private final int codefamille;
        private final AttributeChange attributeChange;
        private final LabelChange labelChange;

        public InternalTermChange(int code, AttributeChange attributeChange, LabelChange labelChange, int codefamille) {
            this.code = code;
            this.attributeChange = attributeChange;
            this.labelChange = labelChange;
            this.codefamille = codefamille;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public AttributeChange getAttributeChange() {
            return attributeChange;
        }

        @Override
        public LabelChange getLabelChange() {
            return labelChange;
        }

        @Override
        public int getCodefamille() {
            return codefamille;
        }

    }

}
