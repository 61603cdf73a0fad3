/* Stand-in for the host's JsonProducerProvider: the JSON outputs of an extension. */
package fr.belradex.bdfserver.api.providers;

import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.api.instruction.OutputParameters;

import net.ixsavex.util.json.JsonProducer;


public interface JsonProducerProvider {

    /**
     * Null when the output is not this extension's.
     */
    public JsonProducer getJsonProducer(OutputParameters parameters) throws BdfInstructionException;

}
