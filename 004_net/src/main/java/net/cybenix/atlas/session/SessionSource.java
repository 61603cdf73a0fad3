/*
 * What a session load produces: the session configuration together with the atlas and its editor.
 */
package net.cybenix.atlas.session;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasEditor;

public interface SessionSource {

    public SessionConf getSessionConf();

    public Atlas getAtlas();

    public AtlasEditor getAtlasEditor();

}
