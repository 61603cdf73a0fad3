/* Stand-in for the host utility library's DecimalLong: a decimal as a long, in millionths. */
package net.ixsavex.util.primitives;

import java.math.RoundingMode;

public final class DecimalLong {

    private DecimalLong() {
    }

    public static long toDecimalLong(Decimal decimal) {
        return decimal.toBigDecimal().setScale(6, RoundingMode.HALF_UP).unscaledValue().longValueExact();
    }

}
