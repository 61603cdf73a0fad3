package fr.belradex.bdfext.utils.instructions;

/**
 * Stops an instruction on a wrong parameter; UtilsBdfInstruction answers "Exception : " and the
 * message.
 */
public class UtilsInstructionException extends RuntimeException {

    /**
     * Unchecked, so runInstruction can throw it without declaring it.
     */
    public UtilsInstructionException(String message) {
        super(message);
    }

}
