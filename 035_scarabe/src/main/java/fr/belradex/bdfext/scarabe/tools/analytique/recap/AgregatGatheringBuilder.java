/*
 * Collects one AgregatUnit per add call, built from the subset item and its amounts, and keeps a
 * running per-currency total of the same amounts. toAgregatGathering returns the total and the
 * units together as a fixed result.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.recap;

import fr.belradex.bdfext.scarabe.api.analytique.AgregatGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatUnit;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.MutableMoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetItem;


/**
 * The amounts of an agregat, one unit a subset item read, and their total.
 */
public class AgregatGatheringBuilder {

    private final MutableMoneyByCurrency total;
    private final List<AgregatUnit> unitList = new ArrayList<AgregatUnit>();

    public AgregatGatheringBuilder(int currencyCount) {
        this.total = new MutableMoneyByCurrency(currencyCount);
    }

    /**
     * The unit and the total are updated in the same call, so the total is the sum of every amount
     * passed here.
     */
    public void add(SubsetItem subsetItem, MoneyByCurrency moneyByCurrency) {
        unitList.add(AnalytiqueUtils.toAgregatUnit(subsetItem, moneyByCurrency));
        total.add(moneyByCurrency);
    }

    /**
     * The total is frozen and the units are copied into a fresh array at this point. The builder
     * may still accept items, but those only appear in a later call.
     */
    public AgregatGathering toAgregatGathering() {
        MoneyByCurrency finalTotal = total.toUnmodifiableMoneyByCurrency();
        List<AgregatUnit> finalUnitList = AnalytiqueUtils.wrap(unitList.toArray(new AgregatUnit[unitList.size()]));
        return new AgregatGathering() {

            @Override
            public MoneyByCurrency getMoneyByCurrency() {
                return finalTotal;
            }

            @Override
            public List<AgregatUnit> getUnitList() {
                return finalUnitList;
            }

        };
    }

}
