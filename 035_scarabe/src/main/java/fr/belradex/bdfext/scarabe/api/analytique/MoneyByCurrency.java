/*
 * Amounts held as long values, addressed by currency index, with a presence test for each index.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

public interface MoneyByCurrency {

    public boolean isEmpty();

    public boolean withMoney(int currencyIndex);

    public long getMoneyLong(int currencyIndex);

}
