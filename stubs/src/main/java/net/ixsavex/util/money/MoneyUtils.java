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
    public final static MoneyConversion SAME_MONEYCONVERSION = new RateConversion(BigDecimal.ONE, 0);

    private MoneyUtils() {

    }

    /**
     * rate: the pivot value of one unit of the other currency.
     */
    public static MoneyConversion toMoneyConversion(ExtendedCurrency pivotCurrency, ExtendedCurrency otherCurrency, Decimal rate) {
        return new RateConversion(rate.toBigDecimal(), pivotCurrency.getDefaultFractionDigits() - otherCurrency.getDefaultFractionDigits());
    }

    /**
     * The rate that turns otherMoneyLong into pivotMoneyLong (10 significant digits).
     */
    public static Decimal getConversionRate(ExtendedCurrency otherCurrency, long otherMoneyLong, ExtendedCurrency pivotCurrency, long pivotMoneyLong) {
        BigDecimal other = BigDecimal.valueOf(otherMoneyLong, otherCurrency.getDefaultFractionDigits());
        BigDecimal pivot = BigDecimal.valueOf(pivotMoneyLong, pivotCurrency.getDefaultFractionDigits());
        return new Decimal(pivot.divide(other, new MathContext(10, RoundingMode.HALF_UP)).stripTrailingZeros());
    }


    private static class RateConversion implements MoneyConversion {

        private final BigDecimal rate;
        private final int digitShift;

        private RateConversion(BigDecimal rate, int digitShift) {
            this.rate = rate;
            this.digitShift = digitShift;
        }

        @Override
        public Decimal getConversionRate() {
            return new Decimal(rate);
        }

        @Override
        public long convertToPivot(long otherMoneyLong) {
            return BigDecimal.valueOf(otherMoneyLong).multiply(rate).movePointRight(digitShift).setScale(0, RoundingMode.HALF_UP).longValueExact();
        }

    }

}
