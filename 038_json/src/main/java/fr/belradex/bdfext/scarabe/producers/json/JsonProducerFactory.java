/*
 * Picks the JSON producer for a scarabe response from the requested output name. Before anything
 * else it checks the scarabe initialisation state and answers with a lone error message if that
 * state is not 1. Otherwise it fills one ResultJsonProducer with properties for
 * "AnalytiqueDetails", "AnalytiqueRecap" or "columns". It reads result objects and request flags
 * from the same OutputParameters.
 */
package fr.belradex.bdfext.scarabe.producers.json;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.exportation.ScarabeColDefs;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;
import fr.belradex.bdfext.scarabe.tools.exportation.Columns;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;
import fr.belradex.bdfserver.tools.instruction.ResultJsonProducer;

import net.fichotheque.Subset;
import net.fichotheque.exportation.table.CellConverter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.logging.CommandMessageJsonProducer;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.logging.LogUtils;

/**
 * Méthodes pour retrouver le producer de la réponse
 *
 *
 */
public final class JsonProducerFactory {

    /**
     * Never instantiated; only the static method is used.
     */
    private JsonProducerFactory() {
    }

    public static JsonProducer getJsonProducer(OutputParameters parameters, ScarabeContext scarabeContext) throws ErrorMessageException {
        // Any init state other than 1 yields a producer that carries only an error, localised from
        // ScarabeUtils.getInitL10nKey, and no data.
        if (scarabeContext.getInitState() != 1) {
            return new CommandMessageJsonProducer(parameters.getMessageLocalisation(),
                    new CommandMessage[]{LogUtils.error(ScarabeUtils.getInitL10nKey(scarabeContext))});
        }
        // Every case adds its properties to this single producer.
        ResultJsonProducer jsonProducer = new ResultJsonProducer(parameters);
        switch (parameters.getOutput()) {
            case "AnalytiqueDetails":
                // The casts require the result objects stored under these keys to be of these
                // types.
                AnalytiqueDetails analytiqueDetails = (AnalytiqueDetails) parameters.getResultObject("scarabe.obj_analytiquedetails");
                AnalytiqueRecap analytiqueRecap = (AnalytiqueRecap) parameters.getResultObject("scarabe.obj_analytiquerecap");
                boolean recursive = parameters.getRequestMap().isTrue("recursive");
                boolean withColumns = parameters.getRequestMap().isTrue("withcolumns");
                CellConverter cellConverter;
                // A "tableexport" request parameter selects a converter built from the request.
                // Otherwise the converter comes from Columns built for the details' subset, and
                // only then can "withcolumns" add a columns property; tableexport plus
                // withcolumns=true gives no columns.
                if (parameters.getRequestMap().getParameter("tableexport") != null) {
                    cellConverter = BdfInstructionUtils.getCellConverter(parameters, parameters.getRequestMap());
                } else {
                    Columns columns = Columns.build(parameters, scarabeContext, parameters.getWorkingLang(), analytiqueDetails.getAnalytiqueSubset().getSubsetKey().getKeyString(), ScarabeColDefs.ANALYTIQUE_LIST);
                    cellConverter = columns.getCellEngine();
                    if (withColumns) {
                        jsonProducer.add(new ColumnsJsonProperty(columns, parameters.getMessageLocalisation(), parameters.getWorkingLang()));
                    }
                }
                // The details property is added in both branches.
                jsonProducer.add(new AnalytiqueDetailsJsonProperty(parameters, scarabeContext, analytiqueDetails, analytiqueRecap, cellConverter, recursive));
                break;
            case "AnalytiqueRecap":
                // This reuses the local declared in the first case, since switch cases share one
                // scope; it is reassigned here.
                analytiqueRecap = (AnalytiqueRecap) parameters.getResultObject("scarabe.obj_analytiquerecap");
                // The converter here always comes from the request parameters, with no Columns
                // fallback.
                jsonProducer.add(new AnalytiqueRecapJsonProperty(parameters, scarabeContext, analytiqueRecap, BdfInstructionUtils.getCellConverter(parameters, parameters.getRequestMap())));
                break;
            case "columns":
                // The subset key string taken from the request selects which column definitions
                // are built.
                Subset subset = BdfInstructionUtils.getMandatorySubset(parameters.getFichotheque(), parameters.getRequestMap());
                Columns columns = Columns.build(parameters, scarabeContext, parameters.getWorkingLang(), subset.getSubsetKeyString(), ScarabeColDefs.ANALYTIQUE_LIST);
                jsonProducer.add(new ColumnsJsonProperty(columns, parameters.getMessageLocalisation(), parameters.getWorkingLang()));
                break;
        }
        // An output name matched by no case adds nothing here; if the producer then reports itself
        // empty, null is returned instead of it.
        if (jsonProducer.isEmpty()) {
            return null;
        } else {
            return jsonProducer;
        }
    }

}
