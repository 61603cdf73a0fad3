/*
 * Shows a confirmation page for one keyword of the conference thesaurus. newInstance parses the
 * request parameter as that keyword's id and returns null when the parameter is missing, not
 * numeric or matches no keyword. handleResponse first calls check, which looks up the conference
 * fiche with the same id and relinks it inside an edit session. It then writes an HTML page titled
 * with the keyword label, with a text and a close button for the page script.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.IcyceUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.roles.PermissionSummaryBuilder;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.CroisementEditor;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.tools.croisement.CroisementChangeEngine;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.html.HA;

public class ConfirmationEnvoiPage extends IcyceHtmlPage {

    private Motcle motcle;

    private ConfirmationEnvoiPage(BdfServer bdfServer, BdfUser bdfUser, Motcle motcle) {
        super(bdfServer, bdfUser);
        this.motcle = motcle;
    }

    public static ConfirmationEnvoiPage newInstance(BdfServer bdfServer, BdfUser bdfUser, String param) {
        if (param == null) {
            return null;
        }
        try {
            int motcleid = Integer.parseInt(param);
            // This id also serves in check to find the fiche with the same number in the
            // conference corpus.
            Motcle motcle = IcyceUtils.getConfThesaurus(bdfServer.getFichotheque()).getMotcleById(motcleid);
            if (motcle == null) {
                return null;
            }
            return new ConfirmationEnvoiPage(bdfServer, bdfUser, motcle);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * Replaces the links of the conference fiche with a single link to the
     * confirmation keyword, when the user may write the fiche.
     */
    private void check() {
        FicheMeta confFiche = IcyceUtils.getConfCorpus(bdfServer.getFichotheque()).getFicheMetaById(motcle.getId());
        // A missing fiche or a user without write permission ends check silently, and the page is
        // still shown.
        if (confFiche == null) {
            return;
        }
        if (!PermissionSummaryBuilder.build(bdfServer, bdfUser).canWrite(confFiche)) {
            return;
        }
        Motcle confirmMotcle = IcyceUtils.getConfirmMotcle(bdfServer.getFichotheque());
        // Locking on the server instance serializes this edit with other code synchronizing on the
        // same object. The try-with-resources closes the edit session even when the update throws.
        synchronized (bdfServer) {
            try (EditSession editSession = bdfServer.initEditSession(bdfUser.newEditOrigin("ext:Icyce"))) {
                CroisementEditor croisementEditor = editSession.getFichothequeEditor().getCroisementEditor();
                CroisementChangeEngine croisementChangeEngine = CroisementChangeEngine.clearExistingEngine(confFiche);
                croisementChangeEngine.addLien(confirmMotcle, "", 1);
                croisementEditor.updateCroisements(confFiche, croisementChangeEngine.toCroisementChanges());
            }
        }
    }

    /**
     * Returns true as soon as one character lies above U+00FF, so it cannot fit in a single
     * Latin-1 byte. For example "é" (U+00E9) gives false and "€" (U+20AC) gives true. Null and
     * empty strings give false.
     */
    private static boolean testUTF8(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > '\u00FF') {
                return true;
            }
        }
        return false;
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        // The link change runs before any output is written.
        check();
        addRscCss("icyce.css");
        addJquery();
        addRscJs("confirmation-envoi.js");
        // The charset must be set before getWriter so the writer encodes in UTF-8.
        response.setContentType("text/html;charset=UTF-8");
        initPrinter(response.getWriter());
        start(workingLang, ThesaurusUtils.getMotcleLabelString(motcle, workingLang));
        H1().__localize("confirmation_envoi_titre")._H1();
        DIV("d_Confirmation");
        P().__localize("confirmation_envoi_ligne1")._P()
                .P("p_Confirmation_Bouton")
                .INPUT(HA.type("button").id("ID_CONFIRMATION_ENVOI").value(getLocalization("confirmation_fermeture")))
                ._P();
        _DIV();
        end();
    }

}
