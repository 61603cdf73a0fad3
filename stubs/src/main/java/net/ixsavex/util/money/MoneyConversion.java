/* Stand-in for the host utility library's MoneyConversion: a rate from a currency to a pivot currency. */
package net.ixsavex.util.money;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MoneyConversion {

    private final ExtendedCurrency pivotCurrency;
    private final ExtendedCurrency otherCurrency;
    private final BigDecimal rate;

    /**
     * Host side: one unit of otherCurrency is worth rate units of pivotCurrency.
     */
    public MoneyConversion(ExtendedCurrency pivotCurrency, ExtendedCurrency otherCurrency, BigDecimal rate) {
        this.pivotCurrency = pivotCurrency;
        this.otherCurrency = otherCurrency;
        this.rate = rate;
    }

    public ExtendedCurrency getPivotCurrency() {
        return pivotCurrency;
    }

    /**
     * An amount in cents of the other currency, in cents of the pivot currency (half up; with the
     * fraction digits of each currency, so 100 JPY at 0.0062 give 62 euro cents).
     */
    public long convertToPivot(long moneyLong) {
        int shift = (pivotCurrency == null) ? 0 : pivotCurrency.getDefaultFractionDigits() - otherCurrency.getDefaultFractionDigits();
        return rate.multiply(BigDecimal.valueOf(moneyLong)).movePointRight(shift).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    public net.ixsavex.util.primitives.Decimal getConversionRate() {
        return new net.ixsavex.util.primitives.Decimal(rate);
    }

}
