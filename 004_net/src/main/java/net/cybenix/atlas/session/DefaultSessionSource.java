/*
 * Pairs an AtlasEditor with a SessionConf as a session source. The atlas is not stored: it is
 * fetched from the editor on each getAtlas call, so it follows whatever atlas the editor currently
 * holds.
 */
package net.cybenix.atlas.session;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasEditor;

public class DefaultSessionSource implements SessionSource {

    private SessionConf sessionConf;
    private AtlasEditor atlasEditor;

    public DefaultSessionSource(AtlasEditor atlasEditor, SessionConf sessionConf) {
        this.atlasEditor = atlasEditor;
        this.sessionConf = sessionConf;
    }

    @Override
    public SessionConf getSessionConf() {
        return sessionConf;
    }
    
    @Override
    public Atlas getAtlas() {
        return atlasEditor.getAtlas();
    }

    @Override
    public AtlasEditor getAtlasEditor() {
        return atlasEditor;
    }
}
