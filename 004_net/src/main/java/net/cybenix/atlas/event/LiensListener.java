/*
 * Callbacks for LienEvent, one for each of these changes to a Liens collection: link removal, link
 * addition, descripteur addition, descripteur removal and index change.
 */
package net.cybenix.atlas.event;

import java.util.EventListener;

public interface LiensListener extends EventListener {
    
    public void lienRemoved(LienEvent event);
    
    public void lienAdded(LienEvent event);
    
    public void descripteurAdded(LienEvent event);
    
    public void descripteurRemoved(LienEvent event);
    
    public void indexChanged(LienEvent event);
    
}
