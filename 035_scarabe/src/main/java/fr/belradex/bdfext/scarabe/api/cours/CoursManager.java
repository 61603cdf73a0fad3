package fr.belradex.bdfext.scarabe.api.cours;

import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.money.MoneyConversion;
import net.ixsavex.util.primitives.FuzzyDate;


public interface CoursManager {

    /**
     * The conversion of otherCurrency into pivotCurrency at the given date (null: the latest).
     */
    public MoneyConversion getMoneyConversion(FuzzyDate date, ExtendedCurrency pivotCurrency, ExtendedCurrency otherCurrency);

    /**
     * The currencies that can serve as the pivot currency of a conversion.
     */
    public Currencies getPivotCurrencies();

}
