/*
 * Records which attribute key changed on some holder object inside an Atlas, together with the
 * attribute that was there before. The Atlas is kept as the EventObject source, while the holder,
 * key and previous attribute sit in final fields and are returned as given.
 */
package net.cybenix.atlas.event;

import java.util.EventObject;

import net.cybenix.atlas.Atlas;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;

public class AttributeEvent extends EventObject {

    private final Object attributesHolder;
    /**
     * The attribute stored under the key before the change; whatever the caller passes, including
     * null, is returned unchanged.
     */
    private final Attribute oldAttribute;
    private final AttributeKey attributeKey;
 
    public AttributeEvent(Atlas atlas, Object attributesHolder, AttributeKey attributeKey, Attribute oldAttribute) {
        super(atlas);
        this.attributesHolder = attributesHolder;
        this.oldAttribute = oldAttribute;
        this.attributeKey = attributeKey;
    }

    public Atlas getAtlas() {
        // The constructor only accepts an Atlas as source, so this cast matches what was stored.
        return (Atlas) getSource();
    }

    public Object getAttributesHolder() {
        return attributesHolder;
    }
    
    public Attribute getOldAttribute() {
        return oldAttribute;
    }

    public AttributeKey getAttributeKey() {
        return attributeKey;
    }
    
}
