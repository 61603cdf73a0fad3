/*
 * Receives the problems found by the atlas DOM readers: one warning for unknown tags, and errors
 * for missing, malformed, empty, surplus or too few elements and attributes. Each report carries
 * the xpath where it occurred, and the reader then skips or continues.
 */
package net.cybenix.atlas.xml.api;

public interface AtlasDOMErrorHandler {

    public void unknownTagWarning(String elementName, String xpath);

    public void libLangAttributeError(String value, String xpath);

    public void missingAttributeError(String attributeName, String xpath);

    public void wrongAttributeError(String attributeName, String value, String cause, String xpath);

    public void missingElementError(String elementName, String xpath);

    public void notEnoughElementError(String elementName, String xpath);

    public void tooManyElementError(String elementName, String xpath);

    public void emptyElementError(String xpath);

    public void wrongElementContentError(String elementName, String content, String xpath);

}
