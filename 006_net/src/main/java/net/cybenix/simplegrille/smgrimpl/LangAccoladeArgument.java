/*
 * Wraps a Lang as a pattern argument. The argument's name is the language's string form, its mode
 * is null, and getLang lets a resolver choose that language's label.
 */
package net.cybenix.simplegrille.smgrimpl;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.AccoladeArgument;

public class LangAccoladeArgument implements AccoladeArgument {

    private final Lang lang;

    public LangAccoladeArgument(Lang lang) {
        this.lang = lang;
    }

    public Lang getLang() {
        return lang;
    }

    public String getName() {
        return lang.toString();
    }

    public String getMode() {
        return null;
    }
}
