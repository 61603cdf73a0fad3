/*
 * Signals a label change or removal on some holder object, using the Atlas as the source so that
 * getAtlas can cast it back.
 */
package net.cybenix.atlas.event;

import java.util.EventObject;

import net.cybenix.atlas.Atlas;

public class LabelEvent extends EventObject {
    
    private final Object labelHolder;

    public LabelEvent(Atlas atlas, Object labelHolder){
        super(atlas);
        this.labelHolder = labelHolder;
    }
    
    public Atlas getAtlas(){
        return (Atlas)getSource();
    }
    
    public Object getLabelHolder(){
        return labelHolder;
    }
    
}
