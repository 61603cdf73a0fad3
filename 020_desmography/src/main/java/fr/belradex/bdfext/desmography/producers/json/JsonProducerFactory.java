/*
 * Chooses the JSON producer for a desmography output name; only "parameters" is recognised and any
 * other name yields null. The atlas is resolved from the request before the name is checked, so
 * every request goes through that lookup.
 */
package fr.belradex.bdfext.desmography.producers.json;

import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.users.BdfUser;

import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;

public final class JsonProducerFactory {

    private JsonProducerFactory() {
    }

    public static JsonProducer getJsonProducer(OutputParameters parameters) throws BdfInstructionException {
        BdfServer bdfServer = parameters.getBdfServer();
        BdfUser bdfUser = parameters.getBdfUser();
        parameters.getBdfCommandResult();
        // Content uses the user's working language, while labels use a localisation built from the
        // language preference; the two can differ.
        Lang lang = bdfUser.getWorkingLang();
        MessageLocalisation messageLocalisation = bdfServer.getL10nManager().getMessageLocalisation(bdfUser.getLangPreference());
        String json = parameters.getOutput();
        Atlas atlas = DesmographyUtils.getAtlas(bdfServer, parameters.getRequestMap());
        // getOutput must not return null here, since equals is called on it directly.
        if (json.equals("parameters")) {
            return new ParametersJsonProducer(bdfServer, atlas, lang, messageLocalisation);
        }
        return null;
    }

}
