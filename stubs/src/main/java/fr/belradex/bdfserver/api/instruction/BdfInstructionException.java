/* Stand-in for the host's BdfInstructionException: an instruction that cannot answer. */
package fr.belradex.bdfserver.api.instruction;

import net.ixsavex.util.logging.ErrorMessageException;


public class BdfInstructionException extends ErrorMessageException {

    public BdfInstructionException(String messageKey, Object... messageValues) {
        super(messageKey, messageValues);
    }

}
