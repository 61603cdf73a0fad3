/* Stand-in for the host utility library's Label: a text in one language. */
package net.ixsavex.util.text;

import net.ixsavex.util.localisation.Lang;

public final class Label {

    private final Lang lang;
    private final String labelString;

    Label(Lang lang, String labelString) {
        this.lang = lang;
        this.labelString = labelString;
    }

    public Lang getLang() {
        return lang;
    }

    public String getLabelString() {
        return labelString;
    }

    @Override
    public String toString() {
        return lang + ":" + labelString;
    }

}
