/* Stand-in for the host utility library's primitives.FuzzyDate: the other name of date.FuzzyDate, as its subclass. */
package net.ixsavex.util.primitives;

import java.text.ParseException;

public final class FuzzyDate extends net.ixsavex.util.date.FuzzyDate implements Comparable<FuzzyDate> {

    private final short type;
    private final int part;

    private FuzzyDate(int[] values) {
        super(values[0], values[1], values[2]);
        this.type = (values[2] > 0) ? (short) 5 : ((values[1] > 0) ? (short) 4 : (short) 1);
        this.part = 0;
    }

    private FuzzyDate(int year, short type, int part) {
        super(year, 0, 0);
        this.type = type;
        this.part = part;
    }

    /**
     * 1 year, 2 half-year, 3 quarter, 4 month, 5 day.
     */
    public short getType() {
        return type;
    }

    /**
     * The period of a coarser type holding this date (this date when the type is not coarser).
     */
    public FuzzyDate truncate(short newType) {
        if (newType >= type) {
            return this;
        }
        java.time.LocalDate start = toLocalDate();
        int month = start.getMonthValue();
        switch (newType) {
            case 1:
                return new FuzzyDate(new int[]{start.getYear(), 0, 0});
            case 2:
                return new FuzzyDate(start.getYear(), newType, (type == 3) ? ((part - 1) / 2 + 1) : ((month - 1) / 6 + 1));
            case 3:
                return new FuzzyDate(start.getYear(), newType, (month - 1) / 3 + 1);
            default:
                return new FuzzyDate(new int[]{start.getYear(), month, 0});
        }
    }

    /**
     * "YYYY-Sn" for a half-year, "YYYY-Tn" for a quarter.
     */
    @Override
    public String toISOString() {
        switch (type) {
            case 2:
                return super.toISOString() + "-S" + part;
            case 3:
                return super.toISOString() + "-T" + part;
            default:
                return super.toISOString();
        }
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

    /**
     * The order of compareTo, a null date first.
     */
    public static int compare(FuzzyDate date1, FuzzyDate date2) {
        return java.util.Comparator.nullsFirst(java.util.Comparator.<FuzzyDate>naturalOrder()).compare(date1, date2);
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
