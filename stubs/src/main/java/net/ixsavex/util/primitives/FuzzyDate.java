/* Stand-in for the host utility library's FuzzyDate (primitives): a year, a month or a day. */
package net.ixsavex.util.primitives;

import java.text.ParseException;
import java.time.LocalDate;

public final class FuzzyDate {

    private final LocalDate start;
    private final LocalDate end;

    private FuzzyDate(LocalDate start, LocalDate end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Host side: "2024", "2024-03" or "2024-03-15".
     */
    public static FuzzyDate parse(String s) throws ParseException {
        String[] parts = s.trim().split("-");
        try {
            int year = Integer.parseInt(parts[0]);
            switch (parts.length) {
                case 1:
                    return new FuzzyDate(LocalDate.of(year, 1, 1), LocalDate.of(year, 12, 31));
                case 2:
                    LocalDate month = LocalDate.of(year, Integer.parseInt(parts[1]), 1);
                    return new FuzzyDate(month, month.withDayOfMonth(month.lengthOfMonth()));
                case 3:
                    LocalDate day = LocalDate.of(year, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                    return new FuzzyDate(day, day);
                default:
                    throw new ParseException(s, 0);
            }
        } catch (RuntimeException re) {
            throw new ParseException(s, 0);
        }
    }

    /**
     * Host side: the first day of the period.
     */
    public LocalDate getStart() {
        return start;
    }

    /**
     * Host side: the last day of the period.
     */
    public LocalDate getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return start.equals(end) ? start.toString() : (start.getMonthValue() == end.getMonthValue()) ? start.toString().substring(0, 7) : String.valueOf(start.getYear());
    }

}
