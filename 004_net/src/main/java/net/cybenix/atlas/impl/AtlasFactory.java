package net.cybenix.atlas.impl;

import net.cybenix.atlas.AtlasEditor;

/**
 * Factory of in-memory atlases, named by its class name in SessionIO.setAtlasFactory.
 */
public class AtlasFactory implements net.cybenix.atlas.AtlasFactory {

    public AtlasFactory() {
    }

    @Override
    public AtlasEditor newAtlasEditor() {
        // Each call builds a new empty atlas and hands out only its editor.
        return new AtlasImpl().getAtlasEditor();
    }

}
