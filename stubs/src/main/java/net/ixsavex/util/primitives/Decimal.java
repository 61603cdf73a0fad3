/* Stand-in for the host utility library's Decimal: an exact decimal number. */
package net.ixsavex.util.primitives;

import java.math.BigDecimal;

public final class Decimal {

    private final BigDecimal value;

    public Decimal(BigDecimal value) {
        this.value = value;
    }

    /**
     * Host side: "12.50" or "12,50".
     */
    public static Decimal parse(String s) throws NumberFormatException {
        return new Decimal(new java.math.BigDecimal(s.trim().replace(',', '.')));
    }

    /**
     * Host side.
     */
    public java.math.BigDecimal toBigDecimal() {
        return value;
    }

    public float toFloat() {
        return value.floatValue();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }

}
