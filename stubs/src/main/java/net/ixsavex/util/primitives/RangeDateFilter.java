/* Stand-in for the host utility library's RangeDateFilter: the dates from a min to a max period. */
package net.ixsavex.util.primitives;

import java.text.ParseException;

public final class RangeDateFilter implements DateFilter {

    private final FuzzyDate minDate;
    private final FuzzyDate maxDate;

    private RangeDateFilter(FuzzyDate minDate, FuzzyDate maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public FuzzyDate getMinDate() {
        return minDate;
    }

    public FuzzyDate getMaxDate() {
        return maxDate;
    }

    /**
     * Host side: a date meets the filter when its period lies from the start of min to the end of
     * max.
     */
    public boolean contains(FuzzyDate date) {
        return !date.getStart().isBefore(minDate.getStart()) && !date.getEnd().isAfter(maxDate.getEnd());
    }

    /**
     * Host side: "2024-03" (that month) or "2024-01-15/2024-02" (from one to the other).
     */
    @Override
    public boolean containsDate(FuzzyDate date) {
        return contains(date);
    }

    public static RangeDateFilter parse(String s) throws ParseException {
        int idx = s.indexOf('/');
        if (idx == -1) {
            FuzzyDate date = FuzzyDate.parse(s);
            return new RangeDateFilter(date, date);
        }
        return new RangeDateFilter(FuzzyDate.parse(s.substring(0, idx)), FuzzyDate.parse(s.substring(idx + 1)));
    }

    /**
     * -1 when the date's period starts before the range, 1 when it ends after it, else 0.
     */
    public int testInRange(FuzzyDate date) {
        if (date.getStart().isBefore(minDate.getStart())) {
            return -1;
        } else if (date.getEnd().isAfter(maxDate.getEnd())) {
            return 1;
        } else {
            return 0;
        }
    }

}
