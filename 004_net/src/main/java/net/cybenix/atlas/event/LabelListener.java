/*
 * Receives LabelEvent notifications when a label is removed or changed.
 */
package net.cybenix.atlas.event;

public interface LabelListener {
    
    public void labelRemoved(LabelEvent event);
    
    public void labelChanged(LabelEvent event);
    
}
