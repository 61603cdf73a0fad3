/* Stand-in for the host utility library's FuzzyDate: a year, a month or a day (also named primitives.FuzzyDate, its subclass). */
package net.ixsavex.util.date;

import java.text.ParseException;
import java.time.LocalDate;

/**
 * Holds a year, month and day, where a month or day of 0 means that part is absent; parse accepts
 * up to three hyphen-separated numbers and checks them against LocalDate, and toISOString, which
 * also drives equals and hashCode, writes only the parts that are present.
 */
public class FuzzyDate {

    private final int year;
    private final int month;
    private final int day;

    protected FuzzyDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static FuzzyDate current() {
        LocalDate today = LocalDate.now();
        return new FuzzyDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
    }

    /**
     * Reads "YYYY", "YYYY-MM" or "YYYY-MM-DD".
     */
    public static FuzzyDate parse(String s) throws ParseException {
        int[] values = parseValues(s);
        return new FuzzyDate(values[0], values[1], values[2]);
    }

    protected static int[] parseValues(String s) throws ParseException {
        String[] tokens = s.trim().split("-", -1);
        if (tokens.length > 3) {
            throw new ParseException(s, 0);
        }
        int[] values = new int[3];
        for (int i = 0; i < tokens.length; i++) {
            try {
                values[i] = Integer.parseInt(tokens[i]);
            } catch (NumberFormatException nfe) {
                throw new ParseException(s, i);
            }
        }
        try {
            LocalDate.of(values[0], Math.max(values[1], 1), Math.max(values[2], 1));
        } catch (RuntimeException e) {
            throw new ParseException(s, 0);
        }
        if ((tokens.length > 1 && values[1] < 1) || (tokens.length > 2 && values[2] < 1)) {
            throw new ParseException(s, 0);
        }
        return values;
    }

    public LocalDate toLocalDate() {
        return LocalDate.of(year, Math.max(month, 1), Math.max(day, 1));
    }

    /**
     * The date as the bundle's locale writes it: "5 mars 2024", "mars 2024", "2024".
     */
    public String getDateLitteral(net.ixsavex.util.text.DateFormatBundle dateFormatBundle) {
        java.util.Locale locale = dateFormatBundle.getLocale();
        if (day > 0) {
            return toLocalDate().format(java.time.format.DateTimeFormatter.ofLocalizedDate(java.time.format.FormatStyle.MEDIUM).withLocale(locale));
        } else if (month > 0) {
            return toLocalDate().format(java.time.format.DateTimeFormatter.ofPattern("LLLL yyyy", locale));
        } else {
            return String.valueOf(year);
        }
    }

    public String toISOString() {
        StringBuilder buf = new StringBuilder();
        buf.append(String.format("%04d", year));
        if (month > 0) {
            buf.append(String.format("-%02d", month));
            if (day > 0) {
                buf.append(String.format("-%02d", day));
            }
        }
        return buf.toString();
    }

    @Override
    public String toString() {
        return toISOString();
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof FuzzyDate) && ((FuzzyDate) other).toISOString().equals(toISOString());
    }

    @Override
    public int hashCode() {
        return toISOString().hashCode();
    }

}
