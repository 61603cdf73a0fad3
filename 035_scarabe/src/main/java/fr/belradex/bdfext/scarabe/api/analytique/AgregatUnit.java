/*
 * One subset item's share of an agregat, with its amounts by currency.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import net.fichotheque.SubsetItem;

public interface AgregatUnit {

    public SubsetItem getSubsetItem();

    public MoneyByCurrency getMoneyByCurrency();

}
