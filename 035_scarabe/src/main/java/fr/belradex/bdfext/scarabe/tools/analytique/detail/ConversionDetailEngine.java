/*
 * Expresses every Ligne and Avenir as one amount in a single pivot currency. Amounts are converted
 * through `AnalytiqueUtils.convert` with the engine's CoursManager. The custom currency list holds
 * only the pivot currency, the accumulator has one slot, and each produced amount sits at index 0,
 * so all three agree on that single index.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.detail;

import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.cours.CoursManager;
import fr.belradex.bdfext.scarabe.tools.MutableMoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;
import fr.belradex.bdfext.scarabe.tools.analytique.ConversionEngineParameters;

import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.CurrenciesUtils;
import net.ixsavex.util.money.ExtendedCurrency;

class ConversionDetailEngine extends DetailEngine {

    private final ExtendedCurrency pivotCurrency;
    private final CoursManager coursManager;
    private final Currencies customCurrencies;

    public ConversionDetailEngine(ConversionEngineParameters conversionEngineParameters) {
        this.coursManager = conversionEngineParameters.getCoursManager();
        this.pivotCurrency = conversionEngineParameters.getPivotCurrency();
        // This one-element list makes the pivot currency index 0, the only index
        // InternalMoneyByCurrency answers for.
        this.customCurrencies = CurrenciesUtils.wrap(new ExtendedCurrency[]{pivotCurrency});
    }

    @Override
    public MoneyByCurrency toMoneyByCurrency(Ligne ligne) {
        long moneyLong = AnalytiqueUtils.convert(coursManager, pivotCurrency, ligne);
        return new InternalMoneyByCurrency(moneyLong);
    }

    @Override
    public MoneyByCurrency toMoneyByCurrency(Avenir avenir) {
        long moneyLong = AnalytiqueUtils.convert(coursManager, pivotCurrency, avenir);
        return new InternalMoneyByCurrency(moneyLong);
    }

    @Override
    public MutableMoneyByCurrency getMutableMoneyByCurrency() {
        // Size 1 matches the single pivot currency in `customCurrencies`, so recap totals gather
        // everything at index 0.
        return new MutableMoneyByCurrency(1);
    }

    @Override
    public Currencies getCustomCurrencies() {
        return customCurrencies;
    }


    /**
     * Holds one converted amount at index 0. For example, an amount of 1200 gives
     * `getMoneyLong(0)` = 1200, `getMoneyLong(1)` = 0 and `withMoney(1)` = false. `isEmpty` is
     * false even when the amount is zero.
     */
    private static class InternalMoneyByCurrency implements MoneyByCurrency {

        private final long moneyLong;

        private InternalMoneyByCurrency(long moneyLong) {
            this.moneyLong = moneyLong;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean withMoney(int currencyIndex) {
            return (currencyIndex == 0);
        }

        @Override
        public long getMoneyLong(int currencyIndex) {
            if (currencyIndex == 0) {
                return moneyLong;
            } else {
                return 0;
            }
        }

    }

}
