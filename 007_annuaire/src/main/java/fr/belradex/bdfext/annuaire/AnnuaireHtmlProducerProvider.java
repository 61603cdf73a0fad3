/*
 * Picks the HTML producer for an output request, either the frame page or the form page, each
 * built from the request's output parameters. Requests owned by another extension, or naming any
 * other output, get null.
 */
package fr.belradex.bdfext.annuaire;

import fr.belradex.bdfext.annuaire.htmlproducers.AnnuaireFormHtmlProducer;
import fr.belradex.bdfext.annuaire.htmlproducers.AnnuaireFrameHtmlProducer;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.providers.HtmlProducerProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.logging.ErrorMessageException;

public class AnnuaireHtmlProducerProvider implements HtmlProducerProvider {

    public AnnuaireHtmlProducerProvider() {
    }

    @Override
    public HtmlProducer getHtmlProducer(OutputParameters outputParameters) throws ErrorMessageException {
        if (!BdfInstructionUtils.ownsToExtension(outputParameters, Annuaire.REGISTRATION_NAME)) {
            return null;
        }
        // The output name is matched against AnnuaireConstants. The menu link points at the frame
        // page, which is how users usually reach this switch.
        switch (outputParameters.getOutput()) {
            case AnnuaireConstants.FRAME_PAGE:
                return new AnnuaireFrameHtmlProducer(outputParameters);
            case AnnuaireConstants.FORM_PAGE:
                return new AnnuaireFormHtmlProducer(outputParameters);
        }
        return null;
    }


}
