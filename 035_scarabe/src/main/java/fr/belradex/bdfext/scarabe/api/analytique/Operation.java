package fr.belradex.bdfext.scarabe.api.analytique;


/**
 * The amounts an operation of the definition sums for one recap.
 */
public interface Operation {

    public OperationDef getOperationDef();

    /**
     * The sum of this operation for the recap, by currency.
     */
    public MoneyByCurrency getMoneyByCurrency();

}
