/*
 * An agregat's totals by currency, with one unit for each subset item it summed.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;

public interface AgregatGathering {

    public MoneyByCurrency getMoneyByCurrency();

    public List<AgregatUnit> getUnitList();

}
