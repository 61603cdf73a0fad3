/*
 * Builds the output files of this extension from result objects that an earlier command stored on
 * the output parameters. getStreamProducer returns null when the output belongs to another
 * extension or has an unknown name. For the three known names it fetches the needed result object
 * through getMandatoryResultObject, which checks the context's init state before the lookup. The
 * two ODS outputs wrap a table engine in a TableEngineOdsProducer, while comptagen returns the
 * stored producer itself.
 */
package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.core.BanqueDetail;
import fr.belradex.bdfext.scarabe.commands.Analytique;
import fr.belradex.bdfext.scarabe.commands.Banque;
import fr.belradex.bdfext.scarabe.commands.ScarabeCommandUtils;
import fr.belradex.bdfext.scarabe.producers.stream.ComptagenStreamProducer;
import fr.belradex.bdfext.scarabe.producers.stream.TableEngineOdsProducer;
import fr.belradex.bdfext.scarabe.tools.exportation.analytique.AnalytiqueDetailTableEngine;
import fr.belradex.bdfext.scarabe.tools.exportation.banque.GeneralTableEngine;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.providers.StreamProducerProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.ixsavex.util.io.StreamProducer;
import net.ixsavex.util.logging.ErrorMessageException;

/**
 * The files of the extension's domain, over the result of the command run before them:
 * "analytiquedetail" (the analytique detail table as ODS, after Analytique), "banquegeneral" (the
 * general table of a banque as ODS, after Banque), "comptagen" (the comptagen export, after
 * Comptagen). Without that result: an error.
 */
public class ScarabeStreamProducerProvider implements StreamProducerProvider {

    /**
     * Shared with both table engines and used for the init-state check before any result object is
     * read.
     */
    private final ScarabeContext scarabeContext;

    public ScarabeStreamProducerProvider(ScarabeContext scarabeContext) {
        this.scarabeContext = scarabeContext;
    }

    @Override
    public StreamProducer getStreamProducer(OutputParameters parameters) throws ErrorMessageException {
        // Requests not owned by the Scarabe registration get null here, before the output name is
        // looked at.
        if (!BdfInstructionUtils.ownsToExtension(parameters, Scarabe.REGISTRATION_NAME)) {
            return null;
        }
        String output = parameters.getOutput();
        switch (output) {
            case "analytiquedetail": {
                AnalytiqueDetails analytiqueDetails = (AnalytiqueDetails) getMandatoryResultObject(parameters, Analytique.DETAILS_OBJ);
                // Only the details are mandatory; the recap is read with the plain getter and
                // passed to the engine even when null.
                AnalytiqueRecap analytiqueRecap = (AnalytiqueRecap) parameters.getResultObject(Analytique.RECAP_OBJ);
                return new TableEngineOdsProducer("analytique.ods", new AnalytiqueDetailTableEngine(analytiqueDetails, parameters, ScarabeLocalisation.build(parameters), analytiqueRecap, scarabeContext), null);
            }
            case "banquegeneral": {
                BanqueDetail banqueDetail = (BanqueDetail) getMandatoryResultObject(parameters, Banque.BANQUEDETAIL_OBJ);
                // The file name comes from the banque code: a banque with code "B1" gives
                // "banque-B1.ods".
                return new TableEngineOdsProducer("banque-" + banqueDetail.getBanque().getCodeBanque() + ".ods", new GeneralTableEngine(banqueDetail, parameters, ScarabeLocalisation.build(parameters), scarabeContext), null);
            }
            case "comptagen":
                // The producer stored by the comptagen command is returned as it is, with no table
                // engine around it.
                return (StreamProducer) getMandatoryResultObject(parameters, ComptagenStreamProducer.STREAM_OBJ);
            default:
                return null;
        }
    }

    /**
     * The init check runs first, so an uninitialised context fails even when the result exists; a
     * missing object raises an error carrying the output name.
     */
    private Object getMandatoryResultObject(OutputParameters parameters, String name) throws ErrorMessageException {
        ScarabeCommandUtils.checkInitState(scarabeContext);
        Object object = parameters.getResultObject(name);
        if (object == null) {
            throw new ErrorMessageException("_ error.empty.scarabe.commandresult", parameters.getOutput());
        }
        return object;
    }

}
