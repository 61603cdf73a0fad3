/* Stand-in for the host's BdfErrors: error messages of commands. */
package fr.belradex.bdfserver.tools.instruction;

import net.ixsavex.util.logging.ErrorMessageException;

public final class BdfErrors {

    private BdfErrors() {
    }

    public static ErrorMessageException error(String messageKey, Object... values) {
        return new ErrorMessageException(messageKey, values);
    }

}
