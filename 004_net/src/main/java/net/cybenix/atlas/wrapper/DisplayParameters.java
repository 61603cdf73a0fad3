/*
 * Immutable holder of the display language and a default-label flag; AtlasWrapper's constructor
 * reads only the language.
 */
package net.cybenix.atlas.wrapper;

import net.ixsavex.util.localisation.Lang;

public class DisplayParameters {
    
    private final Lang lang;
    private final boolean defaultLib;
    
    public DisplayParameters(Lang lang, boolean defaultLib) {
        this.defaultLib = defaultLib;
        this.lang = lang;
    }
    
    public boolean isDefaultLib() {
        return defaultLib;
    }
    
    public Lang getLang() {
        return lang;
    }

}
