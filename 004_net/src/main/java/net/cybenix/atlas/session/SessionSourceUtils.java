/*
 * Builds a SessionSource without touching SessionIO's static factory; the factory here is local to
 * one call.
 */
package net.cybenix.atlas.session;

import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.AtlasFactory;

public class SessionSourceUtils {

    private SessionSourceUtils() {
    }

    /**
     * A new factory instance is made on every call. A missing class or an inaccessible no-arg
     * constructor surfaces as ReflectiveOperationException, while a class not implementing
     * AtlasFactory fails the cast with ClassCastException.
     */
    public static SessionSource buildSessionSource(String atlasFactoryClassname) throws ReflectiveOperationException {
        Class atlasFactoryClass = Class.forName(atlasFactoryClassname);
        AtlasFactory atlasFactory = (AtlasFactory) atlasFactoryClass.getDeclaredConstructor().newInstance();
        AtlasEditor atlasEditor = atlasFactory.newAtlasEditor();
        return new DefaultSessionSource(atlasEditor, new SessionConf());
    }

}
