/*
 * Callbacks that ConfDOMReader makes for a child it cannot use; after each one, that child is
 * skipped.
 */
package net.cybenix.atlas.conf;

/**
 * Problems met by ConfDOMReader.
 */
public interface ConfDOMErrorHandler {

    public void unknownTagWarning(String unknownTag);

    public void missingParamNameAttributeError();

    public void unknownKeyWarning(String key);

    public void badValueError(String key, String value);

}
