/*
 * One avenir of a detail, with its amounts by currency.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import fr.belradex.bdfext.scarabe.api.core.Avenir;

public interface AvenirDetail {

    public Avenir getAvenir();

    public MoneyByCurrency getMoneyByCurrency();

}
