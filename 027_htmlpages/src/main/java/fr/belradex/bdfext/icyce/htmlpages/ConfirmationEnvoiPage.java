/*
 * Renders the page that follows a confirmation for one conference, and records that confirmation
 * before any HTML is written. The factory resolves the conference keyword from the request
 * parameter. handleResponse first calls check(), which finds the conference fiche with the same id
 * in the conference corpus. If the current user may write it, check() links that fiche to the
 * confirmation keyword. Whether or not the write happens, the same localized page with a close
 * button is produced.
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

    /**
     * Conference keyword; its id also serves as the id of the matching fiche in the conference
     * corpus.
     */
    private Motcle motcle;

    private ConfirmationEnvoiPage(BdfServer bdfServer, BdfUser bdfUser, Motcle motcle) {
        super(bdfServer, bdfUser);
        this.motcle = motcle;
    }

    /**
     * Returns null for a missing parameter, a non-integer value, or an id that is not in the
     * conference thesaurus.
     */
    public static ConfirmationEnvoiPage newInstance(BdfServer bdfServer, BdfUser bdfUser, String param) {
        if (param == null) {
            return null;
        }
        try {
            int motcleid = Integer.parseInt(param);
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
     * Returns silently, without writing, when no fiche carries the keyword's id or when the user
     * lacks write permission on it. The page therefore looks the same whether or not the
     * confirmation was stored.
     */
    private void check() {
        FicheMeta confFiche = IcyceUtils.getConfCorpus(bdfServer.getFichotheque()).getFicheMetaById(motcle.getId());
        if (confFiche == null) {
            return;
        }
        if (!PermissionSummaryBuilder.build(bdfServer, bdfUser).canWrite(confFiche)) {
            return;
        }
        Motcle confirmMotcle = IcyceUtils.getConfirmMotcle(bdfServer.getFichotheque());
        // Locking on the server object serialises this edit with other code that synchronises on
        // the same instance, from opening the edit session through to closing it.
        synchronized (bdfServer) {
            EditSession editSession = bdfServer.initEditSession(bdfUser.newEditOrigin("ext:Icyce"));
            CroisementEditor croisementEditor = editSession.getFichothequeEditor().getCroisementEditor();
            // The change set starts from the fiche's existing links. A link to the confirmation
            // keyword is then added, with an empty string and 1 as its arguments, and the result
            // is applied through the session's croisement editor.
            CroisementChangeEngine croisementChangeEngine = CroisementChangeEngine.clearExistingEngine(confFiche);
            croisementChangeEngine.addLien(confirmMotcle, "", 1);
            croisementEditor.updateCroisements(confFiche, croisementChangeEngine.toCroisementChanges());
            bdfServer.closeEditSession(editSession);
        }
    }

    private static boolean testUTF8(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > (char) 255) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // The confirmation is recorded before the response content type is set or any output is
        // written.
        check();
        addRscCss("icyce.css");
        addJquery();
        addRscJs("confirmation-envoi.js");
        response.setContentType("text/html;charset=UTF-8");
        initPrinter(response.getWriter());
        start(workingLang, ThesaurusUtils.getMotcleTitle(motcle, workingLang));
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
