/*
 * Picks the JSON producer for an output of the scarabe domain: the analytique outputs first pass a
 * guard on the command result, then two factories are tried in turn. Factory errors are rethrown
 * as instruction exceptions that keep the message key and values.
 */
package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfext.scarabe.commands.Analytique;
import fr.belradex.bdfext.scarabe.json.JsonProducerFactory;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.providers.JsonProducerProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.logging.ErrorMessageException;

/**
 * The JSON outputs of the extension's domain: AnalytiqueDetails and AnalytiqueRecap (035's
 * factory, over the result of the Analytique command), then what only 038's factory gives
 * (columns). Without the command's result: an error.
 */
public class ScarabeJsonProducerProvider implements JsonProducerProvider {

    private final ScarabeContext scarabeContext;

    public ScarabeJsonProducerProvider(ScarabeContext scarabeContext) {
        this.scarabeContext = scarabeContext;
    }

    @Override
    public JsonProducer getJsonProducer(OutputParameters parameters) throws BdfInstructionException {
        if (!BdfInstructionUtils.ownsToExtension(parameters, Scarabe.REGISTRATION_NAME)) {
            return null;
        }
        String output = parameters.getOutput();
        // Names the command result the output needs: "AnalytiqueDetails" needs DETAILS_OBJ,
        // "AnalytiqueRecap" needs RECAP_OBJ, and any other output gives null, which skips the
        // guard below.
        String resultName = output.equals("AnalytiqueDetails") ? Analytique.DETAILS_OBJ : output.equals("AnalytiqueRecap") ? Analytique.RECAP_OBJ : null;
        // The guard applies only in init state 1; in any other state a missing result does not
        // throw here and the request goes on to the factories.
        if ((resultName != null) && (scarabeContext.getInitState() == 1) && (parameters.getResultObject(resultName) == null)) {
            throw new BdfInstructionException("_ error.empty.scarabe.commandresult", output);
        }
        try {
            JsonProducer jsonProducer = JsonProducerFactory.getJsonProducer(parameters, scarabeContext);
            if (jsonProducer == null) {
                // Asked only when the first factory returns null; a null from it too means this
                // provider has no such output.
                jsonProducer = fr.belradex.bdfext.scarabe.producers.json.JsonProducerFactory.getJsonProducer(parameters, scarabeContext);
            }
            return jsonProducer;
        } catch (ErrorMessageException eme) {
            throw new BdfInstructionException(eme.getMessageKey(), eme.getMessageValues());
        }
    }

}
