package fr.belradex.bdfext.annuaire.htmlproducers;

import fr.belradex.bdfext.annuaire.Annuaire;
import fr.belradex.bdfext.annuaire.AnnuaireConstants;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.tools.BH;

import net.ixsavex.util.html.HtmlAttributes;

/**
 * The page the menu link opens: the search form (page "form") beside the frame named
 * AnnuaireResult, which the form posts to.
 */
public class AnnuaireFrameHtmlProducer extends BdfServerHtmlProducer {

    public AnnuaireFrameHtmlProducer(OutputParameters outputParameters) {
        super(outputParameters);
    }

    @Override
    public void printHtml() {
        startFrameset(getWorkingLang(), "Annuaire");
        // The form frame is 320 pixels wide; the result frame takes the rest.
        FRAMESET(new HtmlAttributes().attr("cols", "320,*"))
                .FRAME(name("AnnuaireForm").attr("src", BH.domain(Annuaire.DOMAIN).page(AnnuaireConstants.FORM_PAGE).toString()))
                .FRAME(name("AnnuaireResult"))
                ._FRAMESET();
        endFrameset();
    }

}
