/* Stand-in for the host utility library's Decimal: an exact decimal number. */
package net.ixsavex.util.primitives;

import java.math.BigDecimal;

public final class Decimal {

    private final BigDecimal value;

    public Decimal(BigDecimal value) {
        this.value = value;
    }

    /**
     * Host side: reads digits with "." or "," as the decimal separator; null when the text is not
     * a number.
     */
    public static Decimal parse(String text) {
        try {
            return new Decimal(new BigDecimal(text.trim().replace(',', '.')));
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    public float toFloat() {
        return value.floatValue();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }

}
