/* Stand-in for the host utility library's primitives.FuzzyDate: the other name of date.FuzzyDate, as its subclass. */
package net.ixsavex.util.primitives;

import java.text.ParseException;

public final class FuzzyDate extends net.ixsavex.util.date.FuzzyDate implements Comparable<FuzzyDate> {

    private FuzzyDate(int[] values) {
        super(values[0], values[1], values[2]);
    }

    public FuzzyDate(net.ixsavex.util.date.FuzzyDate date) {
        this(toValues(date));
    }

    private static int[] toValues(net.ixsavex.util.date.FuzzyDate date) {
        try {
            return parseValues(date.toISOString());
        } catch (ParseException pe) {
            throw new IllegalStateException(pe);
        }
    }

    /**
     * Host side: the first day of the period (year, month or day).
     */
    public java.time.LocalDate getStart() {
        return toLocalDate();
    }

    /**
     * Host side: the last day of the period.
     */
    public java.time.LocalDate getEnd() {
        String iso = toISOString();
        java.time.LocalDate start = toLocalDate();
        switch (iso.length()) {
            case 4:
                return start.withDayOfYear(start.lengthOfYear());
            case 7:
                return start.withDayOfMonth(start.lengthOfMonth());
            default:
                return start;
        }
    }

    public static FuzzyDate parse(String s) throws ParseException {
        return new FuzzyDate(parseValues(s));
    }

    public static FuzzyDate current() {
        return new FuzzyDate(net.ixsavex.util.date.FuzzyDate.current());
    }

    /**
     * In time order; a date without month or day comes before the dates within it.
     */
    @Override
    public int compareTo(FuzzyDate other) {
        return toISOString().compareTo(other.toISOString());
    }

}
