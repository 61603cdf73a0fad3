/* Stand-in for the host's CommonJsLibs: the script libraries of the host's pages. */
package fr.belradex.bdfserver.html.jslib;


public final class CommonJsLibs {

    public final static JsLib COMMANDTEST = new JsLib("js/commandtest.js");
    public final static JsLib DEPLOY = new JsLib("js/deploy.js");
    public final static JsLib APPELANT = new JsLib("js/appelant.js");

    private CommonJsLibs() {
    }

}
