/*
 * Gathers the modifications to one existing term, identified by the code given at construction,
 * and turns them into an AtlasEdition.TermChange. The label and attribute change builders are
 * created only when first requested. isEmpty reports whether either builder was requested or a
 * codefamille was set, and any negative codefamille is stored as -1 so that test stays reliable.
 * toTermChange fills absent builders with the shared empty change constants.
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
     * -1 marks "no codefamille given" and is the value isEmpty tests for.
     */
    private int codefamille = -1;
    private LabelChangeBuilder changeLibelleHolderBuilder;
    private AttributeChangeBuilder attributeChangeBuilder;

    public TermChangeBuilder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public LabelChangeBuilder getChangeLibelleHolderBuilder() {
        if (changeLibelleHolderBuilder == null) {
            changeLibelleHolderBuilder = new LabelChangeBuilder();
        }
        return changeLibelleHolderBuilder;
    }

    public AttributeChangeBuilder getAttributeChangeBuilder() {
        if (attributeChangeBuilder == null) {
            attributeChangeBuilder = new AttributeChangeBuilder();
        }
        return attributeChangeBuilder;
    }

    public void setCodefamille(int codefamille) {
        // Normalises every negative value to -1: setCodefamille(-5) stores -1 and leaves isEmpty
        // true, while 0 or more is stored unchanged.
        if (codefamille < 0) {
            codefamille = -1;
        }
        this.codefamille = codefamille;
    }

    /**
     * Package-private. A builder counts as soon as its getter has been called, even if nothing was
     * put into it: calling getAttributeChangeBuilder() alone makes this return false.
     */
    boolean isEmpty() {
        if (changeLibelleHolderBuilder != null) {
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
     * Unlike DescripteurCreationBuilder, the whole LabelChange is passed on rather than only its
     * changed labels; note the constructor takes codefamille last.
     */
    public AtlasEdition.TermChange toTermChange() {
        AttributeChange attributeChange;
        if (attributeChangeBuilder != null) {
            attributeChange = attributeChangeBuilder.toAttributeChange();
        } else {
            attributeChange = AttributeUtils.EMPTY_ATTRIBUTECHANGE;
        }
        LabelChange labelChange;
        if (changeLibelleHolderBuilder != null) {
            labelChange = changeLibelleHolderBuilder.toLabelChange();
        } else {
            labelChange = LabelUtils.EMPTY_LABELCHANGE;
        }
        return new InternalTermChange(code, attributeChange, labelChange, codefamille);
    }

    /**
     * Immutable: fields are final and the getters return them as stored.
     */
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
