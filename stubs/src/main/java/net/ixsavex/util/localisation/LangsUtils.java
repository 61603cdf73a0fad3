/* Stand-in for the host utility library's LangsUtils: makes Langs. */
package net.ixsavex.util.localisation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class LangsUtils {

    private LangsUtils() {
    }

    /**
     * The language if the list holds it, else the language of the list with the same root
     * ("fr" for "fr-CA"), else null.
     */
    public static Lang checkLang(Lang lang, Langs langs) {
        for (Lang other : langs) {
            if (other.equals(lang)) {
                return other;
            }
        }
        String root = lang.toString().split("-")[0];
        for (Lang other : langs) {
            if (other.toString().equals(root)) {
                return other;
            }
        }
        return null;
    }

    public final static Langs EMPTY_LANGS = wrap(new Lang[0]);

    public static Langs wrap(Lang[] array) {
        return new Langs(Arrays.asList(array));
    }

    public static Langs fromCollection(Collection<Lang> collection) {
        return new Langs(new ArrayList<Lang>(collection));
    }

    /**
     * The languages of a list separated by commas, semicolons or spaces; a code that does not
     * parse and a repeated one are skipped.
     */
    public static Lang[] toCleanLangArray(String langs) {
        java.util.Set<Lang> langSet = new java.util.LinkedHashSet<Lang>();
        for (String token : langs.split("[,;\\s]+")) {
            if (!token.isEmpty()) {
                try {
                    langSet.add(Lang.parse(token));
                } catch (java.text.ParseException pe) {
                }
            }
        }
        return langSet.toArray(new Lang[0]);
    }

}
