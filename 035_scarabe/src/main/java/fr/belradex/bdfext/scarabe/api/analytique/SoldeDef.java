/*
 * An operation defined by a list of signed, named operands.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;

public interface SoldeDef extends OperationDef {

    public List<SoldeOperand> getSoldeOperandList();

    public short getRecursiveType();

}
