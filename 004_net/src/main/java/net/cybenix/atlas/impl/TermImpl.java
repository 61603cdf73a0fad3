package net.cybenix.atlas.impl;

import net.cybenix.atlas.Term;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;
import net.ixsavex.util.text.LabelsCache;

/**
 * Base of every term of AtlasImpl: the code, the labels and the attributes. Changes go through
 * AtlasEditor, which sends the events.
 */
abstract class TermImpl implements Term {

    private final int code;
    private final LabelsCache labelsCache = new LabelsCache();
    private final Attributes attributes = new Attributes();

    /**
     * The code is fixed for the life of the term.
     */
    TermImpl(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public Labels getLabels() {
        return labelsCache.getLabels();
    }

    @Override
    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * False when the same attribute was already there.
     */
    boolean putAttribute(Attribute attribute) {
        return attributes.putAttribute(attribute);
    }

    boolean removeAttribute(AttributeKey attributeKey) {
        return attributes.removeAttribute(attributeKey);
    }

    /**
     * False when the same label was already there.
     */
    boolean putLabel(Label label) {
        // The label is compared with the current one for the same lang. A false return tells the
        // caller nothing changed.
        if (label.equals(labelsCache.getLabels().getLabel(label.getLang()))) {
            return false;
        }
        labelsCache.putLabel(label);
        return true;
    }

    boolean removeLabel(Lang lang) {
        // A lang with no label has nothing to remove. False means no change.
        if (labelsCache.getLabels().getLabel(lang) == null) {
            return false;
        }
        labelsCache.removeLabel(lang);
        return true;
    }

    @Override
    public String toString() {
        // Example: a SpecialContexte of code 5 prints as SpecialContexte[5].
        return getClass().getSimpleName() + "[" + code + "]";
    }

}
