/*
 * Stand-in for the host utility library's primitives FuzzyDate: the name part of the code uses for
 * net.ixsavex.util.date.FuzzyDate, whose work it hands on.
 */
package net.ixsavex.util.primitives;

import java.text.ParseException;

public final class FuzzyDate implements Comparable<FuzzyDate> {

    private final net.ixsavex.util.date.FuzzyDate date;

    public FuzzyDate(net.ixsavex.util.date.FuzzyDate date) {
        this.date = date;
    }

    public static FuzzyDate current() {
        return new FuzzyDate(net.ixsavex.util.date.FuzzyDate.current());
    }

    /**
     * Reads "YYYY", "YYYY-MM" or "YYYY-MM-DD".
     */
    public static FuzzyDate parse(String s) throws ParseException {
        return new FuzzyDate(net.ixsavex.util.date.FuzzyDate.parse(s));
    }

    public String toISOString() {
        return date.toString();
    }

    /**
     * Host side: the same date under the other name.
     */
    public net.ixsavex.util.date.FuzzyDate toDateFuzzyDate() {
        return date;
    }

    /**
     * In time order; a date without month or day comes before the dates within it.
     */
    @Override
    public int compareTo(FuzzyDate other) {
        return toISOString().compareTo(other.toISOString());
    }

}
