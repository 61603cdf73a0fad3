/* Stand-in for the host's CommonJsLibs: the script libraries of the host's pages. */
package fr.belradex.bdfserver.html.jslib;

import java.util.List;

import net.ixsavex.util.jslib.JsLib;


public final class CommonJsLibs {

    public final static JsLib COMMANDTEST = new JsLib(List.of("js/commandtest.js"));
    public final static JsLib DEPLOY = new JsLib(List.of("js/deploy.js"));
    public final static JsLib APPELANT = new JsLib(List.of("js/appelant.js"));

    private CommonJsLibs() {
    }

}
