/*
 * Confirmation page built from a request parameter holding a conference motcle id. Building the
 * page also records the confirmation: check replaces the matching conference fiche's links with a
 * single link to the confirm motcle, and only then is HTML written. newInstance returns null for a
 * missing or non-numeric parameter or an unknown id. check writes nothing when no fiche has that
 * id or the user cannot write it, yet the page is still returned.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.IcyceUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.roles.PermissionSummaryBuilder;

import java.io.IOException;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.CroisementEditor;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.tools.croisement.CroisementChangeEngine;
import net.ixsavex.util.html.HA;

public class ConfirmationEnvoiPage extends IcyceHtmlPage {

    private Motcle motcle;

    private ConfirmationEnvoiPage(BdfServer bdfServer, BdfUser bdfUser, Motcle motcle) {
        super(bdfServer, bdfUser);
        this.motcle = motcle;
    }


    /**
     * For example "12" is parsed and looked up in the conference thesaurus, while "abc" throws
     * NumberFormatException, which is turned into null.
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
            ConfirmationEnvoiPage confirmationEnvoi = new ConfirmationEnvoiPage(bdfServer, bdfUser, motcle);
            confirmationEnvoi.check();
            return confirmationEnvoi;
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * The conference fiche is the one whose id equals the motcle id. The change set starts from
     * CroisementChangeEngine.clearExistingEngine for that fiche and gets one link to the confirm
     * motcle, with the arguments "" and 1, before being applied.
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
        // Locking on bdfServer serialises this edit with other code that locks the same object,
        // and try-with-resources closes the edit session even if the update throws.
        synchronized (bdfServer) {
            try (EditSession editSession = bdfServer.initEditSession(bdfUser, "ext:Icyce")) {
                CroisementEditor croisementEditor = editSession.getFichothequeEditor().getCroisementEditor();
                CroisementChangeEngine croisementChangeEngine = CroisementChangeEngine.clearExistingEngine(confFiche);
                croisementChangeEngine.addLien(confirmMotcle, "", 1);
                croisementEditor.updateCroisements(confFiche, croisementChangeEngine.toCroisementChanges());
            }
        }
    }

    private static boolean testUTF8(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char carac = s.charAt(i);
            if (carac > 255) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page title is the motcle label in the working language; the close button has no action
     * in the markup, only the id ID_CONFIRMATION_ENVOI.
     */
    public void writeHtml(Appendable appendable) throws IOException {
        addRscCss("icyce.css");
        addJquery();
        addRscJs("confirmation-envoi.js");
        initPrinter(appendable);
        start(workingLang, motcle.getLabelString(workingLang));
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
