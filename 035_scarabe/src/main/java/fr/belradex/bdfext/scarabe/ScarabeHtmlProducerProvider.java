/*
 * Returns a page producer for the two outputs of the scarabe domain, built over the objects the
 * preceding command left in the output parameters, and gives each producer the command result.
 * Foreign requests and other output names get null.
 */
package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.core.BanqueDetail;
import fr.belradex.bdfext.scarabe.commands.Analytique;
import fr.belradex.bdfext.scarabe.commands.Banque;
import fr.belradex.bdfext.scarabe.commands.ScarabeCommandUtils;
import fr.belradex.bdfext.scarabe.htmlproducers.AnalytiqueDetailTableHtmlProducer;
import fr.belradex.bdfext.scarabe.htmlproducers.TableEngineHtmlProducer;
import fr.belradex.bdfext.scarabe.tools.exportation.banque.GeneralTableEngine;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.providers.HtmlProducerProvider;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.logging.ErrorMessageException;

/**
 * The pages of the extension's domain, over the result of the command run before them:
 * "analytiquedetail" (the analytique detail table, after Analytique) and "banquegeneral" (the
 * general table of a banque, after Banque). Without that result a page shows only the command's
 * message.
 */
public class ScarabeHtmlProducerProvider implements HtmlProducerProvider {

    private final ScarabeContext scarabeContext;

    public ScarabeHtmlProducerProvider(ScarabeContext scarabeContext) {
        this.scarabeContext = scarabeContext;
    }

    @Override
    public HtmlProducer getHtmlProducer(OutputParameters parameters) throws ErrorMessageException {
        // Tested before the switch, so a foreign request returns null without the init state being
        // checked.
        if (!BdfInstructionUtils.ownsToExtension(parameters, Scarabe.REGISTRATION_NAME)) {
            return null;
        }
        BdfServerHtmlProducer htmlProducer;
        switch (parameters.getOutput()) {
            case "analytiquedetail":
                // The init state is checked only once the output is known to be one of these two.
                ScarabeCommandUtils.checkInitState(scarabeContext);
                // Both results are cast as found; a missing one reaches the producer as null.
                htmlProducer = new AnalytiqueDetailTableHtmlProducer(parameters, scarabeContext, (AnalytiqueDetails) parameters.getResultObject(Analytique.DETAILS_OBJ), (AnalytiqueRecap) parameters.getResultObject(Analytique.RECAP_OBJ));
                break;
            // The braces give banqueDetail a scope of its own within this case.
            case "banquegeneral": {
                ScarabeCommandUtils.checkInitState(scarabeContext);
                BanqueDetail banqueDetail = (BanqueDetail) parameters.getResultObject(Banque.BANQUEDETAIL_OBJ);
                // The table engine is built only when the Banque result is present, otherwise the
                // producer gets a null engine; its localisation comes from the same parameters.
                htmlProducer = new TableEngineHtmlProducer(parameters, (banqueDetail == null) ? null : new GeneralTableEngine(banqueDetail, parameters, ScarabeLocalisation.build(parameters), scarabeContext));
                break;
            }
            default:
                return null;
        }
        // Set for both pages, so even with no result the page can show the command's message.
        htmlProducer.setBdfCommandResult(parameters.getBdfCommandResult());
        return htmlProducer;
    }

}
