/*
 * Names a group of Atlas changes and can carry an outside EventObject placed inside that group.
 * Unlike the other events here, the source is kept separate from the Atlas.
 */
package net.cybenix.atlas.event;

import java.util.EventObject;

import net.cybenix.atlas.Atlas;

public class CompoundAtlasEvent extends EventObject {
    private String name;
    private Atlas atlas;
    /**
     * Set only by the four-argument constructor; with the three-argument one,
     * getExternalEventInserted returns null.
     */
    private EventObject eventObject;

    public CompoundAtlasEvent(Object source, Atlas atlas, String name) {
        super(source);
        this.atlas = atlas;
        this.name = name;
    }

    public CompoundAtlasEvent(Object source, Atlas atlas, String name, EventObject eventObject) {
        super(source);
        this.atlas = atlas;
        this.name = name;
        this.eventObject = eventObject;
    }

    public String getName() {
        return name;
    }


    public Atlas getAtlas() {
        return atlas;
    }

    public EventObject getExternalEventInserted(){
        return eventObject;
    }

}
