/* Stand-in for the host utility library's MoneyUtils: conversions between money longs of two currencies. */
package net.ixsavex.util.money;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import net.ixsavex.util.primitives.Decimal;

public final class MoneyUtils {

    /**
     * The conversion of a currency to itself (rate 1).
     */
    public final static MoneyConversion SAME_MONEYCONVERSION = new MoneyConversion(null, null, BigDecimal.ONE);

    private MoneyUtils() {

    }

    /**
     * rate: the pivot value of one unit of the other currency.
     */
    public static MoneyConversion toMoneyConversion(ExtendedCurrency pivotCurrency, ExtendedCurrency otherCurrency, Decimal rate) {
        return new MoneyConversion(pivotCurrency, otherCurrency, rate.toBigDecimal());
    }

    /**
     * The rate that turns otherMoneyLong into pivotMoneyLong (10 significant digits).
     */
    public static Decimal getConversionRate(ExtendedCurrency otherCurrency, long otherMoneyLong, ExtendedCurrency pivotCurrency, long pivotMoneyLong) {
        BigDecimal other = BigDecimal.valueOf(otherMoneyLong, otherCurrency.getDefaultFractionDigits());
        BigDecimal pivot = BigDecimal.valueOf(pivotMoneyLong, pivotCurrency.getDefaultFractionDigits());
        return new Decimal(pivot.divide(other, new MathContext(10, RoundingMode.HALF_UP)).stripTrailingZeros());
    }

}
