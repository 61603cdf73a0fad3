/* Stand-in for the host's BdfErrors: error messages of commands. */
package fr.belradex.bdfserver.tools.instruction;

import net.ixsavex.util.logging.ErrorMessageException;

public final class BdfErrors {

    private BdfErrors() {
    }

    public static ErrorMessageException error(String messageKey, Object... values) {
        return new ErrorMessageException(messageKey, values);
    }

    public static ErrorMessageException internalError(String text) {
        return new ErrorMessageException("_ error.exception.internal", text);
    }

    public static ErrorMessageException emptyMandatoryParameter(String parameterName) {
        return new ErrorMessageException("_ error.empty.mandatoryparameter", parameterName);
    }

    public static ErrorMessageException unknownParameterValue(String parameterName, String value) {
        return new ErrorMessageException("_ error.unknown.parametervalue", parameterName, value);
    }

    public static ErrorMessageException wrongParameterValue(String parameterName, String value) {
        return new ErrorMessageException("_ error.wrong.parametervalue", parameterName, value);
    }


    public static ErrorMessageException ioException(java.io.IOException ioException) {
        return error("_ error.exception.io", ioException.getMessage());
    }

}
