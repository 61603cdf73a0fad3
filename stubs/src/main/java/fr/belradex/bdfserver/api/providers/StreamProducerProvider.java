/* Stand-in for the host's StreamProducerProvider: the files (downloads) of an extension's outputs. */
package fr.belradex.bdfserver.api.providers;

import fr.belradex.bdfserver.api.instruction.OutputParameters;
import net.ixsavex.util.io.StreamProducer;
import net.ixsavex.util.logging.ErrorMessageException;

public interface StreamProducerProvider {

    /**
     * Null when the output is not this extension's.
     */
    public StreamProducer getStreamProducer(OutputParameters outputParameters) throws ErrorMessageException;

}
