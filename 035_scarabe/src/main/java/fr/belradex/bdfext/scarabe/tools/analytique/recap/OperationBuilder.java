/*
 * Accumulates the per-currency amounts of one recap operation in a mutable moneyByCurrency.
 * Amounts come in three ways: added directly, taken from a child's same operation, or, for a
 * solde, added as operands with their sign. isSolde and isRecursive let the caller choose which
 * path applies. toOperation freezes the current amounts together with the definition.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.recap;

import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.analytique.Operation;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeOperand;
import fr.belradex.bdfext.scarabe.tools.MutableMoneyByCurrency;


/**
 * The amounts of one operation of a recap. Lignes operations add their children's; agregats and
 * soldes unless their recursive type is -1 ("no").
 */
public class OperationBuilder {

    private final OperationDef operationDef;
    private final int currencyCount;
    /**
     * Protected and non-final: subclasses add to it directly, and addToSolde replaces it with a
     * new empty instance when a mandatory operand is empty.
     */
    protected MutableMoneyByCurrency moneyByCurrency;

    public OperationBuilder(OperationDef operationDef, int currencyCount) {
        this.operationDef = operationDef;
        this.currencyCount = currencyCount;
        this.moneyByCurrency = new MutableMoneyByCurrency(currencyCount);
    }

    public OperationDef getOperationDef() {
        return operationDef;
    }

    public boolean isSolde() {
        return (operationDef instanceof SoldeDef);
    }

    public boolean isRecursive() {
        if (operationDef instanceof SoldeDef) {
            // Only a strictly positive recursive type counts; zero and any negative value both
            // make the operation non-recursive.
            return ((SoldeDef) operationDef).getRecursiveType() > 0;
        } else if (operationDef instanceof AgregatDef) {
            return ((AgregatDef) operationDef).getRecursiveType() > 0;
        } else {
            // A definition that is neither a solde nor an agregat is always treated as recursive.
            return true;
        }
    }

    public void add(int currencyIndex, long moneyLong) {
        moneyByCurrency.add(currencyIndex, moneyLong);
    }

    /**
     * Adds the amounts of a child's same operation.
     */
    public void addOperation(Operation operation) {
        moneyByCurrency.add(operation.getMoneyByCurrency());
    }

    public void addToSolde(OperationBuilder operandBuilder, SoldeOperand soldeOperand) throws MandatoryException {
        // Reads the operand builder's current, still mutable amounts, so that operand must be
        // fully filled before this call.
        addToSolde(operandBuilder.moneyByCurrency, soldeOperand);
    }

    /**
     * Adds the operand's amounts with its sign; an empty mandatory operand empties the solde and
     * throws.
     */
    public void addToSolde(MoneyByCurrency operandMoney, SoldeOperand soldeOperand) throws MandatoryException {
        // The solde is emptied before the throw, so a caller that catches MandatoryException is
        // left with an empty solde even if other operands were already added.
        if ((soldeOperand.isMandatory()) && (operandMoney.isEmpty())) {
            moneyByCurrency = new MutableMoneyByCurrency(currencyCount);
            throw new MandatoryException(soldeOperand.getName());
        }
        // Only currencies where the operand has an amount are changed. For example, sign -1 and an
        // operand of 500 in currency 0 adds -500 there, and currencies without money are left as
        // they were.
        int sign = soldeOperand.getSign();
        for (int i = 0; i < currencyCount; i++) {
            if (operandMoney.withMoney(i)) {
                moneyByCurrency.add(i, sign * operandMoney.getMoneyLong(i));
            }
        }
    }

    public Operation toOperation() {
        MoneyByCurrency finalMoney = moneyByCurrency.toUnmodifiableMoneyByCurrency();
        return new Operation() {

            @Override
            public OperationDef getOperationDef() {
                return operationDef;
            }

            @Override
            public MoneyByCurrency getMoneyByCurrency() {
                return finalMoney;
            }

        };
    }

}
