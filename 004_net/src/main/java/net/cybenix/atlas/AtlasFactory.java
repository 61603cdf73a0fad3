package net.cybenix.atlas;

/**
 *  Usine pour générer un nouvel atlas
 * 
 */


public interface AtlasFactory {


    /**
     * Each call gives a new atlas through its editor.
     */
    public AtlasEditor newAtlasEditor();



}
