/* Stand-in for the host utility library's primitives.FuzzyDate, the name some callers use for date.FuzzyDate. */
package net.ixsavex.util.primitives;

import java.text.ParseException;

public final class FuzzyDate {

    private FuzzyDate() {
    }

    public static net.ixsavex.util.date.FuzzyDate parse(String s) throws ParseException {
        return net.ixsavex.util.date.FuzzyDate.parse(s);
    }

}
