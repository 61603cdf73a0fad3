/* Stand-in for the host's BdfJsLibs: the JavaScript libraries of the server's pages. */
package fr.belradex.bdfserver.html.jslib;

public final class BdfJsLibs {

    /**
     * Checks a command form before it is posted.
     */
    public final static JsLib COMMANDTEST = new JsLib("js/commandtest.js");

    private BdfJsLibs() {
    }

}
