/*
 * Chooses the HTML page producer for outputs that belong to the desmoservice extension, and
 * returns null for any other output so that other providers can handle it. The output name selects
 * the page: "Administration" needs global admin rights, while "Descripteur" first resolves a
 * motcle and then requires subset admin rights on its thesaurus and that this thesaurus is the
 * descripteur one. Permission checks run before the producer is built. The command result of the
 * current request is attached to the producer so the page can report the outcome of a command run
 * on the same request.
 */
package fr.belradex.bdfext.desmoservice;

import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.producers.html.AdministrationHtmlProducer;
import fr.belradex.bdfext.desmoservice.producers.html.DescripteurHtmlProducer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfCommandResult;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.providers.HtmlProducerProvider;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;
import fr.belradex.bdfserver.tools.instruction.PermissionChecker;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.request.RequestMap;

public class DesmoserviceHtmlProducerProvider implements HtmlProducerProvider {

    /**
     * Shared with every producer this provider builds; its core alias holder is what identifies
     * the descripteur thesaurus.
     */
    private final DesmoserviceContext desmoserviceContext;

    public DesmoserviceHtmlProducerProvider(DesmoserviceContext desmoserviceContext) {
        this.desmoserviceContext = desmoserviceContext;
    }

    @Override
    public HtmlProducer getHtmlProducer(OutputParameters outputParameters) throws BdfInstructionException {
        // Null when the output belongs to another extension or names a page this switch does not
        // know.
        BdfServerHtmlProducer htmlProducer = getBdfHtmlProducer(outputParameters);
        if (htmlProducer != null) {
            htmlProducer.setBdfCommandResult(outputParameters.getBdfCommandResult());
        }
        return htmlProducer;
    }

    private BdfServerHtmlProducer getBdfHtmlProducer(OutputParameters outputParameters) throws BdfInstructionException {
        // Output names are only meaningful inside this extension, so foreign outputs are declined
        // here before any parameter is read.
        if (!BdfInstructionUtils.ownsToExtension(outputParameters, "fr-belradex-desmoservice")) {
            return null;
        }
        BdfServer bdfServer = outputParameters.getBdfServer();
        String page = outputParameters.getOutput();
        BdfUser bdfUser = outputParameters.getBdfUser();
        RequestMap requestMap = outputParameters.getRequestMap();
        BdfCommandResult bdfCommandResult = outputParameters.getBdfCommandResult();
        PermissionChecker checker = new PermissionChecker(bdfServer, bdfUser);
        switch (page) {
            case "Administration": {
                    checker.checkGlobalAdmin();
                    return new AdministrationHtmlProducer(checker, desmoserviceContext);
                }
            case "Descripteur": {
                    // The motcle is resolved first because the permission check needs its
                    // thesaurus.
                    Motcle motcle = getMotcle(bdfServer, requestMap, bdfCommandResult);
                    checker.checkSubsetAdmin(motcle.getThesaurus());
                    // A motcle from any other thesaurus is refused even when the user administers
                    // that thesaurus, because this page and the FamilleChange command it posts to
                    // only apply to descripteurs.
                    if (!motcle.getThesaurus().equals(desmoserviceContext.getCoreAliasHolder().getThesaurus("descripteur"))) {
                        throw new BdfInstructionException("Thesaurus is not Descripteur thesaurus");
                    }
                    return new DescripteurHtmlProducer(checker, desmoserviceContext, motcle);
                }
        }
        // An unknown page name inside this extension yields null, the same as a foreign output.
        return null;
    }

    /**
     * Prefers the motcle that a command run earlier on the same request stored under "obj.motcle"
     * in its result, and falls back to the motcle named in the request parameters, which
     * getMandatoryMotcle requires to be present.
     */
    private static Motcle getMotcle(BdfServer bdfServer, RequestMap requestMap, BdfCommandResult bdfCommandResult) throws BdfInstructionException {
        Motcle motcle = null;
        if (bdfCommandResult != null) {
            motcle = (Motcle) bdfCommandResult.getResultObject("obj.motcle");
        }
        if (motcle == null) {
            motcle = BdfInstructionUtils.getMandatoryMotcle(bdfServer.getFichotheque(), requestMap);
        }
        return motcle;
    }

}
