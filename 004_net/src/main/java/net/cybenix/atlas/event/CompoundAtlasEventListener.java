/*
 * Notified when a named compound event starts and ends, and when an external event is inserted
 * into it.
 */
package net.cybenix.atlas.event;

import java.util.EventListener;

public interface CompoundAtlasEventListener extends EventListener {
    
    public void startCompoundAtlasEvent(CompoundAtlasEvent event);
    
    public void endCompoundAtlasEvent(CompoundAtlasEvent event);

    public void externalEventInserted(CompoundAtlasEvent event);
    
}
