/* Stand-in for the host data model's Datation: a date as a field value. */
package net.fichotheque.corpus.fiche;

import java.text.ParseException;
import net.ixsavex.util.primitives.FuzzyDate;

public final class Datation implements FicheItem {

    private final FuzzyDate date;

    public Datation(FuzzyDate date) {
        this.date = date;
    }

    /**
     * Host side.
     */
    public static Datation parse(String text) {
        try {
            return new Datation(FuzzyDate.parse(text));
        } catch (ParseException pe) {
            throw new IllegalArgumentException("Not a date: " + text);
        }
    }

    public FuzzyDate getDate() {
        return date;
    }

    @Override
    public String toString() {
        return date.toString();
    }

}
