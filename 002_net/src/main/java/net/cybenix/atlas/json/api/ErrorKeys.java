/*
 * String constants naming parameter errors; each value is a camelCase key of the kind
 * ErrorJsonProducer writes as its error key.
 */
package net.cybenix.atlas.json.api;

public interface ErrorKeys {

    public final static String MISSING_PARAMETER = "missingParameter";
    public final static String EMPTY_PARAMETER = "emptyParameter";
    public final static String MALFORMED_PARAMETER_VALUE = "malformedParameterValue";
    public final static String UNKNOWN_PARAMETER_VALUE = "unknownParameterValue";
    public final static String UNEXPECTED_PARAMETER_VALUE = "unexpectedParameterValue";
    public final static String WRONG_HOME_VALUE = "wrongHomeValue";

}
