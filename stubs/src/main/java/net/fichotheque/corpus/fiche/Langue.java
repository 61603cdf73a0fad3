/* Stand-in for the host data model's Langue: a language as the value of a field. */
package net.fichotheque.corpus.fiche;

import net.ixsavex.util.localisation.Lang;

public final class Langue implements FicheItem {

    private final Lang lang;

    public Langue(Lang lang) {
        this.lang = lang;
    }

    public Lang getLang() {
        return lang;
    }

    @Override
    public String toString() {
        return lang.toString();
    }

}
