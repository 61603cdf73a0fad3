/*
 * Callbacks for StructureEvent covering Contexte parent, child-index and active changes, Contexte
 * creation and removal, and Grille creation and removal.
 */
package net.cybenix.atlas.event;

import java.util.EventListener;

public interface StructureListener extends EventListener {

    public void parentChanged(StructureEvent event);
    
    public void childIndexChanged(StructureEvent event);
    
    public void contexteCreated(StructureEvent event);

    public void activeChanged(StructureEvent event);

    public void contexteRemoved(StructureEvent event);
    
    public void grilleCreated(StructureEvent event);
    
    public void grilleRemoved(StructureEvent event);
    
}
