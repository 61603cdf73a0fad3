package fr.belradex.bdfext.scarabe.tools.analytique.recap;


/**
 * A mandatory operand of a solde has no amount: the solde stays empty.
 */
public class MandatoryException extends Exception {

    /**
     * The message is the operand's name, to tell which operand had no amount.
     */
    public MandatoryException(String operandName) {
        super(operandName);
    }

}
