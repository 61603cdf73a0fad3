/* Stand-in for the host utility library's Decimal: a decimal number. */
package net.ixsavex.util.primitives;

import java.math.BigDecimal;

public final class Decimal {

    private final BigDecimal value;

    public Decimal(BigDecimal value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }

}
