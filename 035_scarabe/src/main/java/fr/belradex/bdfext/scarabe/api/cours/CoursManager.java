package fr.belradex.bdfext.scarabe.api.cours;

import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.money.MoneyConversion;
import net.ixsavex.util.primitives.FuzzyDate;

/**
 * The exchange rates of the "cours" corpus: for a date, the conversion of otherCurrency into
 * pivotCurrency.
 */
public interface CoursManager {

    /**
     * Null when no rate of that pair applies to the date.
     */
    public MoneyConversion getMoneyConversion(FuzzyDate date, ExtendedCurrency pivotCurrency, ExtendedCurrency otherCurrency);

    /**
     * The currencies of the cours_montantspivots field.
     */
    public Currencies getPivotCurrencies();

}
