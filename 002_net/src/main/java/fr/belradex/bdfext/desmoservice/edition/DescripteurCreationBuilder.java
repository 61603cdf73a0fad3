/*
 * Collects, step by step, the values for a new descripteur and freezes them into an immutable
 * AtlasEdition.DescripteurCreation. The label and attribute builders are created only on first
 * request. When one was never requested, toDescripteurCreation substitutes the shared empty
 * attributes or empty label change. codefamille stays -1 and keyPrefix stays empty unless they are
 * set.
 */
package fr.belradex.bdfext.desmoservice.edition;

import fr.belradex.bdfext.desmoservice.api.AtlasEdition;

import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.attr.AttributesBuilder;
import net.ixsavex.util.text.LabelChange;
import net.ixsavex.util.text.LabelChangeBuilder;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.text.Labels;

public class DescripteurCreationBuilder {

    /**
     * -1 until setCodefamille is called; the setter stores any value as given, negative ones
     * included.
     */
    private int codefamille = -1;
    private LabelChangeBuilder changeLibelleHolderBuilder;
    private AttributesBuilder attributesBuilder;
    /**
     * Never null: setKeyPrefix turns null into the empty string.
     */
    private String keyPrefix = "";

    public DescripteurCreationBuilder() {
    }

    public void setCodefamille(int codefamille) {
        this.codefamille = codefamille;
    }

    /**
     * Created lazily, and the same instance is returned on later calls so callers can fill it over
     * several steps.
     */
    public LabelChangeBuilder getChangeLibelleHolderBuilder() {
        if (changeLibelleHolderBuilder == null) {
            changeLibelleHolderBuilder = new LabelChangeBuilder();
        }
        return changeLibelleHolderBuilder;
    }

    public AttributesBuilder getAttributesBuilder() {
        if (attributesBuilder == null) {
            attributesBuilder = new AttributesBuilder();
        }
        return attributesBuilder;
    }
    
    public void setKeyPrefix(String keyPrefix) {
        if (keyPrefix == null) {
            this.keyPrefix = "";
        } else {
            this.keyPrefix = keyPrefix;
        }
    }

    /**
     * Builds the result from the current state, passing on only the changed labels of the
     * LabelChange, so with no label builder the result carries the changed labels of the empty
     * label change.
     */
    public AtlasEdition.DescripteurCreation toDescripteurCreation() {
        Attributes attributes;
        if (attributesBuilder != null) {
            attributes = attributesBuilder.toAttributes();
        } else {
            attributes = AttributeUtils.EMPTY_ATTRIBUTES;
        }
        LabelChange labelChange;
        if (changeLibelleHolderBuilder != null) {
            labelChange = changeLibelleHolderBuilder.toLabelChange();
        } else {
            labelChange = LabelUtils.EMPTY_LABELCHANGE;
        }
        return new InternalDescripteurCreation(codefamille, attributes, labelChange.getChangedLabels(), keyPrefix);
    }

    /**
     * Immutable holder: all fields are final and the getters return them as stored.
     */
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
