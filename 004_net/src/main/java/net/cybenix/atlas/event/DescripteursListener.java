/*
 * Callbacks for DescripteurEvent: a descripteur's family changing, a descripteur being created, or
 * one being removed.
 */
package net.cybenix.atlas.event;

import java.util.EventListener;

public interface DescripteursListener extends EventListener  {
    
    public void familleChanged(DescripteurEvent event);
    
    public void descripteurCreated(DescripteurEvent event);
    
    public void descripteurRemoved(DescripteurEvent event);
    
}
