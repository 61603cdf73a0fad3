/*
 * Picks the HTML page producer for outputs that belong to the desmoservice extension and gives it
 * the result of the command that ran before the output. getHtmlProducer hands the page choice to
 * getBdfHtmlProducer. That method checks ownership, then the page name, then the user's rights,
 * and only then builds the producer. The shared DesmoserviceContext is passed to every producer
 * built here.
 */
package fr.belradex.bdfext.desmoservice;

import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.producers.html.AdministrationHtmlProducer;
import fr.belradex.bdfext.desmoservice.producers.html.DescripteurHtmlProducer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfCommandResult;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.providers.HtmlProducerProvider;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;

/**
 * Supplies the HTML pages of the "fr-belradex-desmoservice" extension. A null return means the
 * output belongs to another provider or names no known page; it is not an error.
 */
public class DesmoserviceHtmlProducerProvider implements HtmlProducerProvider {

    /**
     * Shared context passed to each producer; it is also used to find the descripteur thesaurus
     * through its core alias holder.
     */
    private final DesmoserviceContext desmoserviceContext;

    public DesmoserviceHtmlProducerProvider(DesmoserviceContext desmoserviceContext) {
        this.desmoserviceContext = desmoserviceContext;
    }

    @Override
    public HtmlProducer getHtmlProducer(OutputParameters outputParameters) throws ErrorMessageException {
        BdfServerHtmlProducer htmlProducer = getBdfHtmlProducer(outputParameters);
        if (htmlProducer != null) {
            // The producer receives the command result so the page can show what the preceding
            // command did; this step is skipped when no producer applies.
            htmlProducer.setBdfCommandResult(outputParameters.getBdfCommandResult());
        }
        return htmlProducer;
    }

    private BdfServerHtmlProducer getBdfHtmlProducer(OutputParameters outputParameters) throws ErrorMessageException {
        if (!BdfInstructionUtils.ownsToExtension(outputParameters, "fr-belradex-desmoservice")) {
            return null;
        }
        BdfServer bdfServer = outputParameters.getBdfServer();
        String page = outputParameters.getOutput();
        RequestMap requestMap = outputParameters.getRequestMap();
        BdfCommandResult bdfCommandResult = outputParameters.getBdfCommandResult();
        switch (page) {
            case "Administration":
                // Rights are checked before the producer is built, so a failing check throws and
                // no page object is created.
                outputParameters.checkFichothequeAdmin();
                return new AdministrationHtmlProducer(outputParameters, desmoserviceContext);

            case "Descripteur":
                Motcle motcle = getMotcle(bdfServer, requestMap, bdfCommandResult);
                // Subset admin rights on the motcle's thesaurus are checked first. Only after that
                // is the thesaurus compared with the one under the "descripteur" alias, and a
                // mismatch throws an internal error instead of returning null.
                outputParameters.checkSubsetAdmin(motcle.getThesaurus());
                if (!motcle.getThesaurus().equals(desmoserviceContext.getCoreAliasHolder().getThesaurus("descripteur"))) {
                    throw BdfErrors.internalError("Thesaurus is not Descripteur thesaurus");
                }
                return new DescripteurHtmlProducer(outputParameters, desmoserviceContext, motcle);

            default:
                return null;
        }
    }

    private static Motcle getMotcle(BdfServer bdfServer, RequestMap requestMap, BdfCommandResult bdfCommandResult) throws ErrorMessageException {
        Motcle motcle = null;
        // A motcle stored under "obj.motcle" by the preceding command wins over the request
        // parameters, so a page shown after a command uses the motcle that command worked on.
        if (bdfCommandResult != null) {
            motcle = (Motcle) (bdfCommandResult.getResultObject("obj.motcle"));
        }
        if (motcle == null) {
            // When there is no command result, or it holds no such object, the motcle is looked up
            // from the request map instead.
            motcle = BdfInstructionUtils.getMandatoryMotcle(bdfServer.getFichotheque(), requestMap);
        }
        return motcle;
    }


}
