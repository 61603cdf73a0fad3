/* Stand-in for the host utility library's RangeUtils. */
package net.ixsavex.util.primitives;

public final class RangeUtils {

    private RangeUtils() {
    }

    /**
     * Reads a list such as "1-3,7" of positive numbers and intervals; null when a part does not
     * parse.
     */
    public static Ranges positiveRangeParse(String s) {
        Ranges ranges = new Ranges();
        for (String token : s.split(",")) {
            token = token.trim();
            if (token.isEmpty()) {
                continue;
            }
            int idx = token.indexOf('-');
            try {
                int min = Integer.parseInt(((idx == -1) ? token : token.substring(0, idx)).trim());
                int max = (idx == -1) ? min : Integer.parseInt(token.substring(idx + 1).trim());
                if ((min < 1) || (max < min)) {
                    return null;
                }
                ranges.addRange(new Range(min, max));
            } catch (NumberFormatException nfe) {
                return null;
            }
        }
        return ranges;
    }

}
