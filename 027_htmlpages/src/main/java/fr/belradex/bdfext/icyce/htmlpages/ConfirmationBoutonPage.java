/*
 * Renders a confirmation page for one conference, chosen by the id of a keyword in the conference
 * thesaurus. The static factory turns the request parameter into that keyword, or returns null
 * when it cannot. handleResponse then writes a page with the keyword's title, a hidden field
 * holding its id, three localized lines and a single button. Nothing in this page changes stored
 * data.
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

    /**
     * The conference keyword; it supplies both the page title and the id written into the hidden
     * field.
     */
    private final Motcle motcle;

    private ConfirmationBoutonPage(BdfServer bdfServer, BdfUser bdfUser, Motcle motcle) {
        super(bdfServer, bdfUser);
        this.motcle = motcle;
    }

    /**
     * Returns null when the parameter is missing, is not a decimal integer, or names no keyword in
     * the conference thesaurus. For example, "12" yields keyword 12 if it exists, and "abc" yields
     * null.
     */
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
        // Style sheets and scripts are registered before start(), the call that begins page output
        // with the title.
        addRscCss("icyce.css");
        addJquery();
        addRscJs("confirmation-bouton.js");
        response.setContentType("text/html;charset=UTF-8");
        initPrinter(response.getWriter());
        start(workingLang, ThesaurusUtils.getMotcleTitle(motcle, workingLang));
        // The hidden field goes out before the heading, so the conference id is in the page next
        // to the button.
        printId();
        H1().__localize("confirmation_bouton_titre")._H1();
        DIV("d_Confirmation");
        P().__localize("confirmation_bouton_ligne1")._P();
        P().__localize("confirmation_bouton_ligne2")._P();
        P().__localize("confirmation_bouton_ligne3")._P();
        P("p_Confirmation_Bouton")
                .INPUT(HA.type("button").id("ID_CONFIRMATION_BOUTON").value(getLocalization("confirmation_bouton")))
                ._P()
                ._DIV();
        end();
    }

    /**
     * Writes a hidden input whose id is ID_CONFERENCEID and whose name is CONFERENCEID, carrying
     * the keyword id as a decimal string.
     */
    private void printId() {
        INPUT(HA.type("hidden").id("ID_CONFERENCEID").name("CONFERENCEID").value(String.valueOf(motcle.getId())));
    }

}
