/* Stand-in for the host utility library's MoneyConversion: a rate from a currency to a pivot currency. */
package net.ixsavex.util.money;

import net.ixsavex.util.primitives.Decimal;

public interface MoneyConversion {

    /**
     * The pivot value of one unit of the other currency.
     */
    public Decimal getConversionRate();

    /**
     * A money long of the other currency as a money long of the pivot currency (rounded half up).
     */
    public long convertToPivot(long otherMoneyLong);

}
