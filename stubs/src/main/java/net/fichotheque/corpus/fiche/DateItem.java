/* Stand-in for the host data model's DateItem: a date value of a fiche field. */
package net.fichotheque.corpus.fiche;

import net.ixsavex.util.primitives.FuzzyDate;

public final class DateItem implements FicheItem {

    private final FuzzyDate date;

    public DateItem(FuzzyDate date) {
        this.date = date;
    }

    public FuzzyDate getDate() {
        return date;
    }

    @Override
    public String toString() {
        return date.toISOString();
    }

}
