/*
 * Keeps each amount in its own currency rather than converting it. A Ligne's amount is placed at
 * its mouvement's currency index and an Avenir's at its own currency index. The currency list
 * comes from NaturalEngineParameters, and recap accumulators get one slot per currency in it.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.detail;

import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.tools.MutableMoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.analytique.NaturalEngineParameters;

import net.ixsavex.util.money.Currencies;

class NaturalDetailEngine extends DetailEngine {

    private final Currencies customCurrencies;

    NaturalDetailEngine(NaturalEngineParameters naturalEngineParameters) {
        this.customCurrencies = naturalEngineParameters.getCurrencies();
    }

    @Override
    public MoneyByCurrency toMoneyByCurrency(Ligne ligne) {
        // The amount is the ligne's computed money value, at the currency index taken from its
        // mouvement.
        return new InternalMoneyByCurrency(ligne.getMouvement().getCurrencyIndex(), ligne.getComputeMoneyLong());
    }

    @Override
    public MoneyByCurrency toMoneyByCurrency(Avenir avenir) {
        return new InternalMoneyByCurrency(avenir.getCurrencyIndex(), avenir.getComputeMoneyLong());
    }

    @Override
    public MutableMoneyByCurrency getMutableMoneyByCurrency() {
        // One slot per currency in `customCurrencies`, so recap totals can keep each currency's
        // sum separate.
        return new MutableMoneyByCurrency(customCurrencies.size());
    }

    @Override
    public Currencies getCustomCurrencies() {
        return customCurrencies;
    }

    /**
     * Holds one amount at one currency index. For example, index 2 with 500 gives
     * `getMoneyLong(2)` = 500 and 0 for every other index; `withMoney` is true only for 2.
     * `isEmpty` is false even for a zero amount.
     */
    private static class InternalMoneyByCurrency implements MoneyByCurrency {

        private final int currencyIndex;
        private final long moneyLong;

        private InternalMoneyByCurrency(int currencyIndex, long moneyLong) {
            this.currencyIndex = currencyIndex;
            this.moneyLong = moneyLong;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean withMoney(int currencyIndex) {
            return (currencyIndex == this.currencyIndex);
        }

        @Override
        public long getMoneyLong(int currencyIndex) {
            if (currencyIndex == this.currencyIndex) {
                return moneyLong;
            } else {
                return 0;
            }
        }

    }

}
