/*
 * Attaches the extension's hook to the selection form producer only. One SelectFormHtmlHook is
 * created per provider and returned for SelectFormHtmlProducer, and every other producer gets
 * null.
 */
package fr.belradex.bdfext.multiidselection;

import fr.belradex.bdfext.multiidselection.htmlhook.SelectFormHtmlHook;
import fr.belradex.bdfserver.html.BdfHtmlHook;
import fr.belradex.bdfserver.html.BdfHtmlHookProvider;
import fr.belradex.bdfserver.htmlproducers.selection.SelectFormHtmlProducer;

public class MultiIdSelectionBdfHtmlHookProvider implements BdfHtmlHookProvider {

    private final SelectFormHtmlHook selectFormHtmlHook = new SelectFormHtmlHook();

    public MultiIdSelectionBdfHtmlHookProvider() {

    }

    public BdfHtmlHook getBdfHtmlHook(Class bdfHtmlProducerClass) {
        if (bdfHtmlProducerClass.equals(SelectFormHtmlProducer.class)) {
            return selectFormHtmlHook;
        }
        return null;
    }

}
