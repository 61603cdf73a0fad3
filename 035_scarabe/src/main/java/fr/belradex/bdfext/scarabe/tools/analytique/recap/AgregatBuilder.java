/*
 * Accumulates an agregat operation. Each added AgregatGathering puts its totals into the
 * moneyByCurrency inherited from OperationBuilder and appends its units to a shared list.
 * toOperation then freezes the amounts and units into an Agregat that also carries the definition.
 * The recap engine calls addAgregatGathering once per gathering detail, before toOperation.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.recap;

import fr.belradex.bdfext.scarabe.api.analytique.Agregat;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatUnit;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.analytique.Operation;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;
import java.util.ArrayList;
import java.util.List;


/**
 * An agregat of a recap: the gatherings of the recap's item, with their units.
 */
public class AgregatBuilder extends OperationBuilder {

    /**
     * Units from every gathering, in the order the gatherings were added; duplicates are kept.
     */
    private final List<AgregatUnit> unitList = new ArrayList<AgregatUnit>();

    public AgregatBuilder(AgregatDef agregatDef, int currencyCount) {
        super(agregatDef, currencyCount);
    }

    /**
     * Totals are summed currency by currency, but units are appended without merging. After two
     * gatherings of three units each, the agregat lists six units.
     */
    public void addAgregatGathering(AgregatGathering agregatGathering) {
        moneyByCurrency.add(agregatGathering.getMoneyByCurrency());
        unitList.addAll(agregatGathering.getUnitList());
    }

    @Override
    public Operation toOperation() {
        OperationDef operationDef = getOperationDef();
        MoneyByCurrency finalMoney = moneyByCurrency.toUnmodifiableMoneyByCurrency();
        // The units are copied into a new array at this call, so units added to the builder
        // afterwards do not reach the returned Agregat.
        List<AgregatUnit> finalUnitList = AnalytiqueUtils.wrap(unitList.toArray(new AgregatUnit[unitList.size()]));
        return new Agregat() {

            @Override
            public OperationDef getOperationDef() {
                return operationDef;
            }

            @Override
            public MoneyByCurrency getMoneyByCurrency() {
                return finalMoney;
            }

            @Override
            public List<AgregatUnit> getUnitList() {
                return finalUnitList;
            }

        };
    }

}
