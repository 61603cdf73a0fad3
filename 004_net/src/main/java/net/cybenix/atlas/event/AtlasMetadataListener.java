/*
 * Callback interface for AtlasMetadataEvent with a single notification method.
 */
package net.cybenix.atlas.event;

import java.util.EventListener;

public interface AtlasMetadataListener extends EventListener{
    
    public void workingLangIntegerListChanged(AtlasMetadataEvent event);
    
}
