/* Stand-in for the host utility library's Amount: a sum of money in a currency. */
package net.ixsavex.util.money;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class Amount {

    private final BigDecimal value;
    private final String currency;

    public Amount(BigDecimal value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    /**
     * A money long: the amount in the smallest unit of the currency (cents for EUR).
     */
    public Amount(long moneyLong, ExtendedCurrency currency) {
        this(BigDecimal.valueOf(moneyLong, currency.getDefaultFractionDigits()), currency.getCurrencyCode());
    }

    public BigDecimal getValue() {
        return value;
    }

    public ExtendedCurrency getCurrency() {
        return ExtendedCurrency.build(currency);
    }

    /**
     * The value in the smallest unit of the currency.
     */
    public long getMoneyLong() {
        return value.movePointRight(getCurrency().getDefaultFractionDigits()).longValue();
    }

    /**
     * The value with the separators of the symbols, then the currency unless withoutCurrency.
     */
    public String toLitteralString(DecimalFormatSymbols symbols, boolean withoutCurrency) {
        String text = new DecimalFormat("#,##0.00", symbols).format(value);
        return withoutCurrency ? text : text + " " + currency;
    }

    /**
     * "12.50 EUR".
     */
    @Override
    public String toString() {
        return value.toPlainString() + " " + currency;
    }

}
