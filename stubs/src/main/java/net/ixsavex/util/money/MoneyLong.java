/* Stand-in for the host utility library's MoneyLong: money longs (amounts in the smallest unit of a currency). */
package net.ixsavex.util.money;

import java.math.BigDecimal;

public final class MoneyLong {

    private MoneyLong() {

    }

    /**
     * With a '.' and fractionDigits digits: 1250 and 2 give "12.50".
     */
    public static String toString(long moneyLong, int fractionDigits) {
        return BigDecimal.valueOf(moneyLong, fractionDigits).toPlainString();
    }

}
