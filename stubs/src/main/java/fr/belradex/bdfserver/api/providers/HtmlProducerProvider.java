/* Stand-in for the host's HtmlProducerProvider: gives the page an extension owns, or null. */
package fr.belradex.bdfserver.api.providers;

import fr.belradex.bdfserver.api.instruction.OutputParameters;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.logging.ErrorMessageException;

public interface HtmlProducerProvider {

    public HtmlProducer getHtmlProducer(OutputParameters outputParameters) throws ErrorMessageException;

}
