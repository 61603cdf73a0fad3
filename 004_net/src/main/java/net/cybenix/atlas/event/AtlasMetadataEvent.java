/*
 * Wraps an AtlasMetadata as the event source and carries no other data.
 */
package net.cybenix.atlas.event;

import java.util.EventObject;

import net.cybenix.atlas.metadata.AtlasMetadata;

public class AtlasMetadataEvent extends EventObject {

    public AtlasMetadataEvent(AtlasMetadata atlasMetadata) {
        super(atlasMetadata);
    }
    
}
