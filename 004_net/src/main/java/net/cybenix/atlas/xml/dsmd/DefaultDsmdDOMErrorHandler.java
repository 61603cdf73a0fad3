/*
 * Implements every dsmd and atlas reading callback by formatting a single "dsmd KIND: TEXT
 * (XPATH)" line and printing it to System.err. Nothing is thrown or counted, so a caller cannot
 * learn from this handler whether errors occurred.
 */
package net.cybenix.atlas.xml.dsmd;

/**
 * Writes each problem as one line on standard error; reading goes on.
 */
public class DefaultDsmdDOMErrorHandler implements DsmdDOMErrorHandler {

    public DefaultDsmdDOMErrorHandler() {
    }

    private void log(String kind, String text, String xpath) {
        // A null xpath drops the bracketed part, as the root callbacks do. For example,
        // log("warning", "unknown tag foo", "/atlas") prints "dsmd warning: unknown tag foo
        // (/atlas)".
        System.err.println("dsmd " + kind + ": " + text + ((xpath != null) ? " (" + xpath + ")" : ""));
    }

    @Override
    public void unknownRootElement(String tagName) {
        log("error", "unknown root element " + tagName, null);
    }

    @Override
    public void upperVersionWarning(String version) {
        log("warning", "upper version " + version, null);
    }

    @Override
    public void unknownTagWarning(String elementName, String xpath) {
        log("warning", "unknown tag " + elementName, xpath);
    }

    @Override
    public void libLangAttributeError(String value, String xpath) {
        log("error", "wrong xml:lang " + value, xpath);
    }

    @Override
    public void missingAttributeError(String attributeName, String xpath) {
        log("error", "missing attribute " + attributeName, xpath);
    }

    @Override
    public void wrongAttributeError(String attributeName, String value, String cause, String xpath) {
        // The cause comes first: ("name", "x", "existingGrille", "/s/grille") prints "dsmd error:
        // existingGrille name=x (/s/grille)".
        log("error", cause + " " + attributeName + "=" + value, xpath);
    }

    @Override
    public void missingElementError(String elementName, String xpath) {
        log("error", "missing element " + elementName, xpath);
    }

    @Override
    public void notEnoughElementError(String elementName, String xpath) {
        log("error", "not enough elements " + elementName, xpath);
    }

    @Override
    public void tooManyElementError(String elementName, String xpath) {
        log("error", "too many elements " + elementName, xpath);
    }

    @Override
    public void emptyElementError(String xpath) {
        log("error", "empty element", xpath);
    }

    @Override
    public void wrongElementContentError(String elementName, String content, String xpath) {
        log("error", "wrong content of " + elementName + ": " + content, xpath);
    }

}
