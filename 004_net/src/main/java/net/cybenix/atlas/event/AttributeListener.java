/*
 * Receives AttributeEvent notifications when an attribute is removed or changed.
 */
package net.cybenix.atlas.event;

public interface AttributeListener  {
    
    public void attributeRemoved(AttributeEvent event);
    
    public void attributeChanged(AttributeEvent event);
    
}
