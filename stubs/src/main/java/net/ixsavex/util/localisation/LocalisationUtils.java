/* Stand-in for the host utility library's LocalisationUtils. */
package net.ixsavex.util.localisation;

import java.util.List;

public final class LocalisationUtils {

    private LocalisationUtils() {
    }

    public static LangPreference toLangPreference(Lang lang) {
        return new LangPreference(List.of(lang));
    }

}
