/*
 * Keeps running totals per currency index in two parallel arrays whose size is fixed at
 * construction. moneyArray holds the sums, and withArray marks the indexes that have received at
 * least one addition. An index past the end reads as no money and 0. Adding at such an index
 * throws ArrayIndexOutOfBoundsException.
 */
package fr.belradex.bdfext.scarabe.tools;

import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import java.util.Arrays;


/**
 * Sums of money (in cents) by currency index, as they are added.
 */
public class MutableMoneyByCurrency implements MoneyByCurrency {

    private final long[] moneyArray;
    /**
     * Tells "money that sums to zero" from "no money": after add(0, 500) and add(0, -500),
     * getMoneyLong(0) is 0 but withMoney(0) is true.
     */
    private final boolean[] withArray;

    public MutableMoneyByCurrency(int currencyCount) {
        this.moneyArray = new long[currencyCount];
        this.withArray = new boolean[currencyCount];
    }

    public void add(int currencyIndex, long moneyLong) {
        moneyArray[currencyIndex] += moneyLong;
        // The flag is set even when moneyLong is 0, so add(i, 0) alone makes withMoney(i) true and
        // isEmpty false.
        withArray[currencyIndex] = true;
    }

    /**
     * Adds the currencies the other one has money in.
     */
    public void add(MoneyByCurrency moneyByCurrency) {
        // Only indexes below this object's size are read from the other one; its money at higher
        // indexes is not added.
        for (int i = 0; i < moneyArray.length; i++) {
            if (moneyByCurrency.withMoney(i)) {
                add(i, moneyByCurrency.getMoneyLong(i));
            }
        }
    }

    @Override
    public boolean isEmpty() {
        for (boolean with : withArray) {
            if (with) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean withMoney(int currencyIndex) {
        // An index past the end reads as "no money" rather than throwing.
        return (currencyIndex < withArray.length) && withArray[currencyIndex];
    }

    @Override
    public long getMoneyLong(int currencyIndex) {
        if (currencyIndex < moneyArray.length) {
            return moneyArray[currencyIndex];
        } else {
            return 0;
        }
    }

    /**
     * A copy that later additions do not change.
     */
    public MoneyByCurrency toUnmodifiableMoneyByCurrency() {
        // The arrays are copied, so later add calls on this object leave the copy unchanged; the
        // returned wrapper has no add method.
        MutableMoneyByCurrency copy = new MutableMoneyByCurrency(moneyArray.length);
        System.arraycopy(moneyArray, 0, copy.moneyArray, 0, moneyArray.length);
        System.arraycopy(withArray, 0, copy.withArray, 0, withArray.length);
        return new MoneyByCurrency() {

            @Override
            public boolean isEmpty() {
                return copy.isEmpty();
            }

            @Override
            public boolean withMoney(int currencyIndex) {
                return copy.withMoney(currencyIndex);
            }

            @Override
            public long getMoneyLong(int currencyIndex) {
                return copy.getMoneyLong(currencyIndex);
            }

        };
    }

    @Override
    public String toString() {
        // Shows the sums only, so a currency with no money and one summing to zero print alike as
        // 0.
        return Arrays.toString(moneyArray);
    }

}
