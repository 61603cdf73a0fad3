/*
 * Gathers the family code, labels, attributes and key prefix for a descripteur to be created, then
 * turns them into an AtlasEdition.DescripteurCreation whose fields are final. The label and
 * attribute sub-builders are created only when first requested. When a sub-builder was never
 * requested, toDescripteurCreation falls back to the matching empty constant.
 */
package fr.belradex.bdfext.desmoservice.edition;

import fr.belradex.bdfext.desmoservice.api.AtlasEdition;

import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.text.LabelChange;
import net.ixsavex.util.text.LabelChangeBuilder;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.text.Labels;

public class DescripteurCreationBuilder {

    /**
     * Stays -1 until setCodefamille is called; unlike in TermChangeBuilder, the setter here stores
     * negative values exactly as given.
     */
    private int codefamille = -1;
    private LabelChangeBuilder labelChangeBuilder;
    private AttributeChangeBuilder attributeChangeBuilder;
    /**
     * Never null: both the initial value and setKeyPrefix turn a missing prefix into the empty
     * string.
     */
    private String keyPrefix = "";


    public DescripteurCreationBuilder() {

    }

    public void setCodefamille(int codefamille) {
        this.codefamille = codefamille;
    }

    /**
     * Repeated calls return the same builder, so labels added across several calls accumulate.
     */
    public LabelChangeBuilder getLabelChangeBuilder() {
        if (labelChangeBuilder == null) {
            labelChangeBuilder = new LabelChangeBuilder();
        }
        return labelChangeBuilder;
    }

    public AttributeChangeBuilder getAttributesBuilder() {
        if (attributeChangeBuilder == null) {
            attributeChangeBuilder = new AttributeChangeBuilder();
        }
        return attributeChangeBuilder;
    }

    public void setKeyPrefix(String keyPrefix) {
        if (keyPrefix == null) {
            this.keyPrefix = "";
        } else {
            this.keyPrefix = keyPrefix;
        }
    }

    /**
     * Only the changed labels of the LabelChange are carried into the result; with no label
     * builder they come from the empty LabelChange constant.
     */
    public AtlasEdition.DescripteurCreation toDescripteurCreation() {
        Attributes attributes;
        if (attributeChangeBuilder != null) {
            attributes = attributeChangeBuilder.toAttributes(null);
        } else {
            attributes = AttributeUtils.EMPTY_ATTRIBUTES;
        }
        LabelChange labelChange;
        if (labelChangeBuilder != null) {
            labelChange = labelChangeBuilder.toLabelChange();
        } else {
            labelChange = LabelUtils.EMPTY_LABELCHANGE;
        }
        return new InternalDescripteurCreation(codefamille, attributes, labelChange.getChangedLabels(), keyPrefix);
    }


    private static class InternalDescripteurCreation implements AtlasEdition.DescripteurCreation {

        private final int codefamille;
        private final Attributes attributes;
        private final Labels labels;
        private final String keyPrefix;

        public InternalDescripteurCreation(int codefamille, Attributes attributes, Labels labels, String keyPrefix) {
            this.codefamille = codefamille;
            this.attributes = attributes;
            this.labels = labels;
            this.keyPrefix = keyPrefix;
        }

        @Override
        public int getCodefamille() {
            return codefamille;
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

        @Override
        public Labels getLabels() {
            return labels;
        }

        @Override
        public String getKeyPrefix() {
            return keyPrefix;
        }

    }


}
