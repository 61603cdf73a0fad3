/*
 * Signals a rejected request parameter. It carries an error key such as "missingParameter", the
 * parameter name and, optionally, the offending value, which the factory copies into an
 * ErrorJsonProducer.
 */
package fr.belradex.bdfext.desmoservice.json;

public class ParameterErrorException extends RuntimeException {

    private String errorKey;
    private String parameter;
    private String value;

    /**
     * With this constructor the value stays null, as in missing-parameter errors.
     */
    public ParameterErrorException(String errorKey, String parameter) {
        this.errorKey = errorKey;
        this.parameter = parameter;
    }

    public ParameterErrorException(String errorKey, String parameter, String value) {
        this.errorKey = errorKey;
        this.parameter = parameter;
        this.value = value;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public String getParameter() {
        return parameter;
    }

    public String getValue() {
        return value;
    }

}
