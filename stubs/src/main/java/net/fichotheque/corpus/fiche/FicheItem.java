/* Stand-in for the host data model's FicheItem: one value of a fiche field. */
package net.fichotheque.corpus.fiche;

import java.text.ParseException;
import net.ixsavex.util.localisation.Country;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

public interface FicheItem {

    /**
     * Host side: makes the item of a type from its text in the data file or in an edit form:
     * "item" (or "") plain text, "pays" a country code, "langue" a language code, "number" a
     * NumberItem, "date" a DateItem (YYYY, YYYY-MM or YYYY-MM-DD). A number or date text that does
     * not fit its type stays a plain Item, as the host keeps it.
     */
    public static FicheItem parse(String type, String text) {
        switch (type) {
            case "", "item":
                return new Item(text);
            case "number": {
                Decimal decimal = Decimal.parse(text);
                return (decimal == null) ? new Item(text) : new NumberItem(decimal);
            }
            case "date":
                try {
                    return new DateItem(FuzzyDate.parse(text));
                } catch (ParseException pe) {
                    return new Item(text);
                }
            case "pays":
                return new Pays(Country.build(text));
            case "langue":
                return new Langue(Lang.build(text));
            default:
                throw new IllegalArgumentException("Unknown item type: " + type);
        }
    }

}
