/*
 * Renders a standalone confirmation page for one conference motcle, without the CadreHtmlPage menu
 * frame: a title, three localized lines and a button, plus the motcle id in a hidden input.
 * Instances come only from newInstance, which returns null for a missing or non-numeric parameter
 * or an unknown motcle id.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.IcyceUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.html.HA;

public class ConfirmationBoutonPage extends IcyceHtmlPage {

    private final Motcle motcle;

    private ConfirmationBoutonPage(BdfServer bdfServer, BdfUser bdfUser, Motcle motcle) {
        super(bdfServer, bdfUser);
        this.motcle = motcle;
    }

    public static ConfirmationBoutonPage newInstance(BdfServer bdfServer, BdfUser bdfUser, String param) {
        if (param == null) {
            return null;
        }
        try {
            int motcleid = Integer.parseInt(param);
            Motcle motcle = IcyceUtils.getConfThesaurus(bdfServer.getFichotheque()).getMotcleById(motcleid);
            if (motcle == null) {
                return null;
            }
            return new ConfirmationBoutonPage(bdfServer, bdfUser, motcle);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // The style sheet and scripts are added before the printer is initialized, and start(...)
        // then opens the page with the motcle label as title.
        addRscCss("icyce.css");
        addJquery();
        addRscJs("confirmation-bouton.js");
        response.setContentType("text/html;charset=UTF-8");
        initPrinter(response.getWriter());
        start(workingLang, ThesaurusUtils.getMotcleLabelString(motcle, workingLang));
        printId();
        H1().__localize("confirmation_bouton_titre")._H1();
        DIV("d_Confirmation");
        P().__localize("confirmation_bouton_ligne1")._P();
        P().__localize("confirmation_bouton_ligne2")._P();
        P().__localize("confirmation_bouton_ligne3")._P();
        P("p_Confirmation_Bouton").INPUT(HA.type("button").id("ID_CONFIRMATION_BOUTON").value(getLocalization("confirmation_bouton")))._P();
        _DIV();
        end();
    }

    private void printId() {
        // The same hidden ID_CONFERENCEID input as on the conference page, carrying the motcle id.
        INPUT(HA.type("hidden").id("ID_CONFERENCEID").name("CONFERENCEID").value(String.valueOf(motcle.getId())));
    }

}
