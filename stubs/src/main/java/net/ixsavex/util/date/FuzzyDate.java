/*
 * Stand-in for the host utility library's FuzzyDate under its older package name, which part of
 * the code still imports: the same date as net.ixsavex.util.primitives.FuzzyDate, whose work it
 * hands on.
 */
package net.ixsavex.util.date;

import java.text.ParseException;
import java.time.LocalDate;

public final class FuzzyDate {

    private final net.ixsavex.util.primitives.FuzzyDate date;

    private FuzzyDate(net.ixsavex.util.primitives.FuzzyDate date) {
        this.date = date;
    }

    /**
     * Host side: the same date under this name.
     */
    public static FuzzyDate of(net.ixsavex.util.primitives.FuzzyDate date) {
        return new FuzzyDate(date);
    }

    public static FuzzyDate current() {
        return new FuzzyDate(net.ixsavex.util.primitives.FuzzyDate.current());
    }

    /**
     * Reads "YYYY", "YYYY-MM" or "YYYY-MM-DD".
     */
    public static FuzzyDate parse(String s) throws ParseException {
        return new FuzzyDate(net.ixsavex.util.primitives.FuzzyDate.parse(s));
    }

    public LocalDate toLocalDate() {
        return date.toLocalDate();
    }

    public String toISOString() {
        return date.toISOString();
    }

    @Override
    public String toString() {
        return toISOString();
    }

}
