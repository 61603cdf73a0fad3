/*
 * Answers JSON output requests only for the desmography extension. Requests owned by other
 * extensions get null; owned ones are passed to JsonProducerFactory, whose BdfInstructionException
 * reaches the caller unchanged.
 */
package fr.belradex.bdfext.desmography;

import fr.belradex.bdfext.desmography.producers.json.JsonProducerFactory;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.providers.JsonProducerProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.ixsavex.util.json.JsonProducer;


/**
 * The JSON outputs of the extension's domain (JsonProducerFactory: "parameters").
 */
public class DesmographyJsonProducerProvider implements JsonProducerProvider {

    public DesmographyJsonProducerProvider() {
    }

    @Override
    public JsonProducer getJsonProducer(OutputParameters parameters) throws BdfInstructionException {
        // This check runs first, so the factory never sees parameters that belong to another
        // extension.
        if (!BdfInstructionUtils.ownsToExtension(parameters, Desmography.REGISTRATION_NAME)) {
            return null;
        }
        return JsonProducerFactory.getJsonProducer(parameters);
    }

}
