package net.cybenix.atlas.commands;

import net.ixsavex.util.attr.AttributeChange;

/**
 * Classe qui permet de stocker (de façon légère) les changements opérés sur 
 * les attributs.
 */
public class AttributesEdit {

    /**
     * Stays null until setAttributeChange is called, so getAttributeChange can return null.
     */
    private AttributeChange attributeChange;

    public AttributesEdit() {
    }

    
    public AttributeChange getAttributeChange() {
        return attributeChange;
    }


    public void setAttributeChange(AttributeChange attributeChange) {
        this.attributeChange = attributeChange;
    }

    
}
