/* Stand-in for the host data model's FicheItem: one value of a fiche field. */
package net.fichotheque.corpus.fiche;

import net.ixsavex.util.localisation.Country;
import net.ixsavex.util.localisation.Lang;

public interface FicheItem {

    /**
     * Host side: makes the item of a type ("item" for plain text, "pays" for a country code,
     * "langue" for a language code; other types are added where callers need them) from its text
     * in the data file.
     */
    public static FicheItem parse(String type, String text) {
        switch (type) {
            case "", "item":
                return new Item(text);
            case "pays":
                return new Pays(Country.build(text));
            case "person":
                return new PersonItem(text);
            case "section":
                return Section.parse(text);
            case "langue":
                return new Langue(Lang.build(text));
            default:
                throw new IllegalArgumentException("Unknown item type: " + type);
        }
    }

}
