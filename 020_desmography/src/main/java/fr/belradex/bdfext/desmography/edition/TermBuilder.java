/*
 * Holds two lazily created change builders, one for labels and one for attributes, for the
 * term-editing builders that extend it. Each is created on its first get call, and the same
 * instance is returned afterwards. The to*Change methods fall back to the library's empty change
 * constants when a builder was never requested.
 */
package fr.belradex.bdfext.desmography.edition;

import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.text.LabelChange;
import net.ixsavex.util.text.LabelChangeBuilder;
import net.ixsavex.util.text.LabelUtils;

public class TermBuilder {

    private LabelChangeBuilder changeLabelHolderBuilder;
    private AttributeChangeBuilder attributeChangeBuilder;

    public TermBuilder() {

    }

    public LabelChangeBuilder getChangeLabelHolderBuilder() {
        if (changeLabelHolderBuilder == null) {
            changeLabelHolderBuilder = new LabelChangeBuilder();
        }
        return changeLabelHolderBuilder;
    }

    public AttributeChangeBuilder getAttributeChangeBuilder() {
        if (attributeChangeBuilder == null) {
            attributeChangeBuilder = new AttributeChangeBuilder();
        }
        return attributeChangeBuilder;
    }

    public AttributeChange toAttributeChange() {
        if (attributeChangeBuilder != null) {
            return attributeChangeBuilder.toAttributeChange();
        } else {
            return AttributeUtils.EMPTY_ATTRIBUTECHANGE;
        }
    }

    public LabelChange toLabelChange() {
        if (changeLabelHolderBuilder != null) {
            return changeLabelHolderBuilder.toLabelChange();
        } else {
            return LabelUtils.EMPTY_LABELCHANGE;
        }
    }

    /**
     * True only while neither getter has ever been called; a builder fetched and left unfilled
     * still makes this false.
     */
    public boolean isEmpty() {
        if (changeLabelHolderBuilder != null) {
            return false;
        }
        if (attributeChangeBuilder != null) {
            return false;
        }
        return true;
    }

}
