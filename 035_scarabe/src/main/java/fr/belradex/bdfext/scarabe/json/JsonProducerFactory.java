/*
 * Chooses the JSON producer for a Scarabe output request. getJsonProducer first checks the
 * context's init state and returns a localised error producer if that check fails. Otherwise it
 * dispatches on the requested output name, reads the result objects stored under the scarabe
 * result keys and builds the cell converter the chosen producer needs. Unknown output names yield
 * null.
 */
package fr.belradex.bdfext.scarabe.json;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;
import fr.belradex.bdfext.scarabe.tools.exportation.Columns;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import java.util.Collections;
import java.util.Map;

import net.fichotheque.exportation.table.CellConverter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.logging.CommandMessageJsonProducer;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.logging.LogUtils;

public final class JsonProducerFactory {

    /**
     * Typed empty map passed as the last argument of Columns.build.
     */
    private final static Map<String, Short> EMPTY_MAP = Collections.emptyMap();

    private JsonProducerFactory() {

    }

    public static JsonProducer getJsonProducer(OutputParameters parameters, ScarabeContext scarabeContext) throws ErrorMessageException {
        BdfServer bdfServer = parameters.getBdfServer();
        BdfUser bdfUser = parameters.getBdfUser();
        // Any init state other than 1 short-circuits to an error message built from the context's
        // init localisation key, so no result objects are read.
        if (scarabeContext.getInitState() != 1) {
            return getErrorJsonProducer(bdfServer, bdfUser, LogUtils.error(ScarabeUtils.getInitL10nKey(scarabeContext)));
        }
        String json = parameters.getOutput();
        if (json.equals("AnalytiqueDetails")) {
            AnalytiqueDetails analytiqueDetails = (AnalytiqueDetails) parameters.getResultObject("scarabe.obj_analytiquedetails");
            AnalytiqueRecap analytiqueRecap = (AnalytiqueRecap) parameters.getResultObject("scarabe.obj_analytiquerecap");
            // Only a true 'recursive' request parameter makes the details JSON include nested
            // sub-details.
            boolean recursive = parameters.getRequestMap().isTrue("recursive");
            CellConverter cellConverter;
            // When a 'tableexport' parameter is present, the converter follows the requested table
            // export; otherwise one is built from the Columns for the details' subset, in the
            // user's working language.
            if (parameters.getRequestMap().getParameter("tableexport") != null) {
                cellConverter = BdfInstructionUtils.getCellConverter(parameters, parameters.getRequestMap());
            } else {
                Columns columns = Columns.build(parameters, scarabeContext, bdfUser.getWorkingLang(), analytiqueDetails.getAnalytiqueSubset().getSubsetKey().getKeyString(), EMPTY_MAP);
                cellConverter = columns.getCellEngine();
            }
            return new AnalytiqueDetailsJsonProducer(parameters, scarabeContext, analytiqueDetails, analytiqueRecap, cellConverter, recursive);
        } else if (json.equals("AnalytiqueRecap")) {
            AnalytiqueRecap analytiqueRecap = (AnalytiqueRecap) parameters.getResultObject("scarabe.obj_analytiquerecap");
            // The recap producer always takes its converter from the request's table export
            // settings, with no Columns fallback.
            return new AnalytiqueRecapJsonProducer(parameters, scarabeContext, analytiqueRecap, BdfInstructionUtils.getCellConverter(parameters, parameters.getRequestMap()));
        }
        return null;
    }

    /**
     * Localises the message for the current user so the error JSON is readable in their language.
     */
    private static JsonProducer getErrorJsonProducer(BdfServer bdfServer, BdfUser bdfUser, CommandMessage commandMessage) {
        MessageLocalisation messageLocalisation = bdfServer.getL10nManager().getMessageLocalisation(bdfUser);
        return new CommandMessageJsonProducer(messageLocalisation, commandMessage);
    }

}
