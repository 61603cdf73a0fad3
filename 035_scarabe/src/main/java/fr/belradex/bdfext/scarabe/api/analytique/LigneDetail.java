/*
 * One ligne of a detail, with its amounts by currency.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import fr.belradex.bdfext.scarabe.api.core.Ligne;

public interface LigneDetail {

    public Ligne getLigne();

    public MoneyByCurrency getMoneyByCurrency();

}
