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
    public boolean equals(Object other) {
        return (other instanceof Label) && ((Label) other).lang.equals(lang) && ((Label) other).labelString.equals(labelString);
    }

    @Override
    public int hashCode() {
        return lang.hashCode() * 31 + labelString.hashCode();
    }

    @Override
    public String toString() {
        return lang + ":" + labelString;
    }

}
