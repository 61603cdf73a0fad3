/* Stand-in for the host utility library's DecimalLongFilter: a range of decimal longs, both ends included. */
package net.ixsavex.util.primitives;

public final class DecimalLongFilter {

    private final long min;
    private final long max;

    /**
     * Host side.
     */
    public DecimalLongFilter(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public boolean containsDecimalLong(long value) {
        return (value >= min) && (value <= max);
    }

    /**
     * Host side: "12.5" (that value) or "10/20" (from 10 to 20).
     */
    public static DecimalLongFilter parse(String s) throws NumberFormatException {
        int idx = s.indexOf('/');
        if (idx == -1) {
            long value = DecimalLong.toDecimalLong(Decimal.parse(s));
            return new DecimalLongFilter(value, value);
        }
        return new DecimalLongFilter(DecimalLong.toDecimalLong(Decimal.parse(s.substring(0, idx))), DecimalLong.toDecimalLong(Decimal.parse(s.substring(idx + 1))));
    }

}
