package net.cybenix.atlas;

import net.cybenix.atlas.descripteurs.Iddesc;

/**
 * Gives the written form of a descripteur identifier when an atlas is saved.
 */
public interface TermSpaceManager {

    /**
     * Only for saving. AtlasURI writes Iddesc.toString instead.
     */
    public String toString(Iddesc iddesc);

}
