/*
 * Mutable holder for the four collaborators a session needs at start-up: the atlas editor, the
 * wrapper, the session configuration and the URL handler. Callers fill it through the setters and
 * then pass it to checkParameters, which requires every one to be set.
 */
package net.cybenix.atlas.session;

import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.wrapper.AtlasWrapper;
import net.ixsavex.util.net.URLHandler;

public class SessionInitParameters {

    private AtlasEditor atlasEditor;
    private AtlasWrapper atlasWrapper;
    private SessionConf sessionConf;
    private URLHandler urlHandler;

    /**
     * Leaves all four fields null, so checkParameters fails until each setter has been called.
     */
    public SessionInitParameters() {
    }

    public AtlasEditor getAtlasEditor() {
        return atlasEditor;
    }

    public void setAtlasEditor(AtlasEditor atlasEditor) {
        this.atlasEditor = atlasEditor;
    }

    public SessionConf getSessionConf() {
        return sessionConf;
    }

    public void setSessionConf(SessionConf sessionConf) {
        this.sessionConf = sessionConf;
    }

    public AtlasWrapper getAtlasWrapper() {
        return atlasWrapper;
    }

    public void setAtlasWrapper(AtlasWrapper atlasWrapper) {
        this.atlasWrapper = atlasWrapper;
    }

    public URLHandler getURLHandler() {
        return urlHandler;
    }

    public void setURLHandler(URLHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    /**
     * Tests the fields in the fixed order editor, wrapper, conf, URL handler and throws on the
     * first null, so the message names only the first missing one. A null argument raises
     * NullPointerException instead. Fields are read directly, so subclass getters do not affect
     * the check.
     */
    public static void checkParameters(SessionInitParameters sessionInitParameters) throws IllegalArgumentException {
        if (sessionInitParameters.atlasEditor == null) {
            throw new IllegalArgumentException("sessionInitParameters.getAtlasEditor() is null");
        }
        if (sessionInitParameters.atlasWrapper == null) {
            throw new IllegalArgumentException("sessionInitParameters.getAtlasWrapper() is null");
        }
        if (sessionInitParameters.sessionConf == null) {
            throw new IllegalArgumentException("sessionInitParameters.getSessionConf() is null");
        }
        if (sessionInitParameters.urlHandler == null) {
            throw new IllegalArgumentException("sessionInitParameters.getURLHandler() is null");
        }
    }
}
