/*
 * Holds one label change and one attribute change for a descripteur or a motclé. Both fields stay
 * null until their setter is called, and the getters return them unchanged.
 */
package net.cybenix.atlas.commands;

import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.text.LabelChange;

/**
 * commun aux descripteurs et aux motclés
 */
public class TermEdit {

    private LabelChange labelChange;
    private AttributeChange attributeChange;

    public TermEdit() {
    }


    public LabelChange getLabelChange() {
        return labelChange;
    }

    public void setLabelChange(LabelChange labelChange) {
        this.labelChange = labelChange;
    }


    public AttributeChange getAttributeChange() {
        return attributeChange;
    }


    public void setAttributeChange(AttributeChange attributeChange) {
        this.attributeChange = attributeChange;
    }

    
    

}
