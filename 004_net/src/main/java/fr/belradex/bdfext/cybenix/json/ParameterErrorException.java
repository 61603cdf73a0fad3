package fr.belradex.bdfext.cybenix.json;

/**
 * A request parameter that is missing, empty or wrong, as desmoservice's JSON API reports it: its
 * error key, the parameter and the value (null when there is none to report). JsonProducerFactory
 * turns it into an ErrorJsonProducer.
 */
public class ParameterErrorException extends fr.belradex.bdfext.desmoservice.json.ParameterErrorException {

    /**
     * For errors that have no value to report, such as a missing parameter.
     */
    public ParameterErrorException(String errorKey, String parameter) {
        super(errorKey, parameter);
    }

    public ParameterErrorException(String errorKey, String parameter, String value) {
        super(errorKey, parameter, value);
    }

}
