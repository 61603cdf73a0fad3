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
            case "courriel":
                return Courriel.parse(text);
            case "number":
                try {
                    return new NumberItem(Decimal.parse(text));
                } catch (NumberFormatException nfe) {
                    return new Item(text);
                }
            case "date":
                try {
                    return new DateItem(FuzzyDate.parse(text));
                } catch (ParseException pe) {
                    return new Item(text);
                }
            case "pays":
                return new Pays(Country.build(text));
            case "person":
                return new PersonItem(text);
            case "section":
                return Section.parse(text);
            case "langue":
                return new Langue(Lang.build(text));
            case "montant":
                return Montant.parse(text);
            case "datation":
                return Datation.parse(text);
            case "nombre":
                return new Nombre(net.ixsavex.util.primitives.Decimal.parse(text));
            case "personne":
                return Personne.parse(text);
            default:
                throw new IllegalArgumentException("Unknown item type: " + type);
        }
    }

    /**
     * Host side: the type of an item, as parse takes it.
     */
    public static String getType(FicheItem ficheItem) {
        if (ficheItem instanceof Langue) {
            return "langue";
        } else if (ficheItem instanceof Montant) {
            return "montant";
        } else if (ficheItem instanceof Datation) {
            return "datation";
        } else if (ficheItem instanceof Nombre) {
            return "nombre";
        } else if (ficheItem instanceof Personne) {
            return "personne";
        }
        return "item";
    }

}
