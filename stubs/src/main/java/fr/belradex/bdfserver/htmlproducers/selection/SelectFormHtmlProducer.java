/*
 * Stand-in for the host's selection form page: its own query form is not rebuilt, only its title
 * and the insert point where extensions hook their blocks.
 */
package fr.belradex.bdfserver.htmlproducers.selection;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;

public class SelectFormHtmlProducer extends BdfServerHtmlProducer {

    public SelectFormHtmlProducer(BdfParameters bdfParameters) {
        super(bdfParameters);
    }

    @Override
    public void printHtml() {
        start(getWorkingLang(), "Sélection");
        H1().__escape("Sélection")._H1();
        insertHooks("before");
        insertHooks("after");
        end();
    }

}
