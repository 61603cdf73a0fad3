/*
 * Gives only the host's selection form page a hook, built on the shared context; every other page
 * gets none.
 */
package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfext.scarabe.htmlhook.SelectFormHtmlHook;
import fr.belradex.bdfserver.html.BdfHtmlHook;
import fr.belradex.bdfserver.html.BdfHtmlHookProvider;
import fr.belradex.bdfserver.htmlproducers.selection.SelectFormHtmlProducer;

/**
 * Hooks the mouvement and ligne selection forms into the host's selection form page.
 */
public class ScarabeBdfHtmlHookProvider implements BdfHtmlHookProvider {

    private final ScarabeContext scarabeContext;

    public ScarabeBdfHtmlHookProvider(ScarabeContext scarabeContext) {
        this.scarabeContext = scarabeContext;
    }

    @Override
    public BdfHtmlHook getBdfHtmlHook(Class bdfHtmlProducerClass) {
        // Exact class match, so a subclass of SelectFormHtmlProducer gets null; a new hook is
        // built on each call.
        if (bdfHtmlProducerClass.equals(SelectFormHtmlProducer.class)) {
            return new SelectFormHtmlHook(scarabeContext);
        }
        return null;
    }

}
