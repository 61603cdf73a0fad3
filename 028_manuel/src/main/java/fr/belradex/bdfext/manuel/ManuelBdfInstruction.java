/*
 * Dispatches one request of the manual editor on its "page" parameter. Most pages only pick an
 * HTML producer built on the "chapitre" thesaurus, while "arbo" and "action" may first run a
 * thesaurus command named by the request's "cmd" parameter. Commands run on a ThesaurusCommands
 * opened for that call, and they yield a French status message, or null when a parameter is
 * missing or unparsable. Pages about one keyword read its numeric id from paramMap through
 * getMotcle and give a null handler when no keyword is found. Once a branch has run, a set
 * htmlProducer wins over jsonProducer, and with neither set an error text is sent.
 */
package fr.belradex.bdfext.manuel;

import fr.belradex.bdfext.manuel.html.AjoutSouschapitreHtmlProducer;
import fr.belradex.bdfext.manuel.html.ArboHtmlProducer;
import fr.belradex.bdfext.manuel.html.CadreHtmlProducer;
import fr.belradex.bdfext.manuel.html.MenuHtmlProducer;
import fr.belradex.bdfext.manuel.html.ModifLibHtmlProducer;
import fr.belradex.bdfext.manuel.html.ModifListeChapitreHtmlProducer;
import fr.belradex.bdfext.manuel.html.ModifListeSouschapitreHtmlProducer;
import fr.belradex.bdfext.manuel.instructions.ThesaurusCommands;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.Map;

import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;
import net.ixsavex.util.servlets.handlers.JsonResponseHandler;
import net.ixsavex.util.servlets.handlers.SimpleResponseHandler;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.StringUtils;

public class ManuelBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    /**
     * Holds "page" and, for keyword pages, "id"; command parameters such as "cmd", "lib", "liste"
     * and their "id" are read from requestMap instead.
     */
    private final Map<String, String> paramMap;
    private final RequestMap requestMap;
    private final BdfServer bdfServer;
    /**
     * Set by runInstruction's page branch; a page value matching no branch leaves it and
     * jsonProducer null, which ends in the error text at the bottom.
     */
    private HtmlProducer htmlProducer;
    private JsonProducer jsonProducer;

    public ManuelBdfInstruction(BdfServer bdfServer, RequestMap requestMap, Map<String, String> paramMap) {
        this.paramMap = paramMap;
        this.requestMap = requestMap;
        this.bdfServer = bdfServer;
    }

    public short getBdfUserNeed() {
        return 3;
    }

    public ResponseHandler runInstruction(BdfUser bdfUser) {
        // Each comparison calls equals on this value, so paramMap must hold "page".
        String pageParam = paramMap.get("page");
        if (pageParam.equals("cadre")) {
            htmlProducer = new CadreHtmlProducer();
        } else if (pageParam.equals("arbo")) {
            // The command runs before the producer is built, so the tree printed afterwards
            // already shows the change; its status message is not shown on this page.
            String cmd = requestMap.getParameter("cmd");
            if (cmd != null) {
                runThesaurusCommand(cmd, bdfUser);
            }
            htmlProducer = new ArboHtmlProducer(bdfServer);
        } else if (pageParam.equals("modiflistechapitre")) {
            htmlProducer = new ModifListeChapitreHtmlProducer(bdfServer);
        } else if (pageParam.equals("modiflib")) {
            // Null when "id" is not an integer or the thesaurus gives no keyword for it; the
            // caller then gets a null handler.
            Motcle motcle = getMotcle();
            if (motcle == null) {
                return null;
            }
            htmlProducer = new ModifLibHtmlProducer(bdfServer, motcle);
        } else if (pageParam.equals("ajoutsouschapitre")) {
            Motcle motcle = getMotcle();
            if (motcle == null) {
                return null;
            }
            htmlProducer = new AjoutSouschapitreHtmlProducer(bdfServer, motcle);
        } else if (pageParam.equals("modiflistesouschapitre")) {
            Motcle motcle = getMotcle();
            if (motcle == null) {
                return null;
            }
            htmlProducer = new ModifListeSouschapitreHtmlProducer(bdfServer, motcle);
        } else if (pageParam.equals("action")) {
            String cmd = requestMap.getParameter("cmd");
            // Null here means an unknown cmd, an id that does not parse, or for "nvchapitre" a lib
            // that CleanedString rejects.
            String message = runThesaurusCommand(cmd, bdfUser);
            if (message == null) {
                return SimpleResponseHandler.init("Erreur interne : paramètres manquants pour la commande = " + cmd);
            }
            return getResponsePrinter(message);
        } else if (pageParam.equals("menu")) {
            htmlProducer = new MenuHtmlProducer(bdfServer);
        } else if (pageParam.equals("saisie")) {
            // The input frame starts with an empty text response.
            return SimpleResponseHandler.init("");
        }
        if (htmlProducer != null) {
            return HtmlResponseHandler.init(htmlProducer);
        } else if (jsonProducer != null) {
            return JsonResponseHandler.build(jsonProducer, requestMap);
        } else {
            return SimpleResponseHandler.init("Erreur interne : ni htmlProducer, ni jsonProducer ne sont définis");
        }
    }

    private String runThesaurusCommand(String cmd, BdfUser bdfUser) {
        // Try-with-resources closes the commands object after this one command, even when it
        // throws.
        try (ThesaurusCommands commands = new ThesaurusCommands(bdfServer, bdfUser)) {
            return runThesaurusCommand(cmd, commands);
        }
    }

    /**
     * Example: cmd "lib" with id "12" calls changeLibelle(12, …) and returns "Libellé modifié";
     * with id "abc" parseInt throws and null comes back.
     */
    private String runThesaurusCommand(String cmd, ThesaurusCommands commands) {
        if (cmd.equals("nvchapitre")) {
            String nvlib = requestMap.getParameter("lib");
            CleanedString cleanedString = CleanedString.newInstance(nvlib);
            // Nothing is added when newInstance yields null for the submitted label.
            if (cleanedString == null) {
                return null;
            }
            commands.addNouveauChapitre(cleanedString);
            return "Chapitre ajouté";
        } else if (cmd.equals("listechapitre")) {
            String liste = requestMap.getParameter("liste");
            // Splits "liste" into line tokens, and their order becomes the new chapter order.
            String[] tokens = StringUtils.getLineTokens(liste, (short) 2);
            commands.changeChapitreOrder(tokens);
            return "Liste des chapitres modifiées";
        } else if (cmd.equals("lib")) {
            String lib = requestMap.getParameter("lib");
            try {
                int motcleid = Integer.parseInt(requestMap.getParameter("id"));
                CleanedString cleanedString = CleanedString.newInstance(lib);
                commands.changeLibelle(motcleid, cleanedString);
                return "Libellé modifié";
            } catch (NumberFormatException nfe) {
                return null;
            }
        } else if (cmd.equals("ajoutsouschapitre")) {
            String lib = requestMap.getParameter("lib");
            CleanedString cleanedString = CleanedString.newInstance(lib);
            try {
                // The label is read and cleaned first, but nothing is changed unless "id" parses.
                int motcleid = Integer.parseInt(requestMap.getParameter("id"));
                commands.ajoutSouschapitre(motcleid, cleanedString);
                return "Sous-chapitre ajouté";
            } catch (NumberFormatException nfe) {
                return null;
            }
        } else if (cmd.equals("listesouschapitre")) {
            try {
                int id = Integer.parseInt(requestMap.getParameter("id"));
                String liste = requestMap.getParameter("liste");
                String[] tokens = StringUtils.getLineTokens(liste, (short) 2);
                commands.changeSouschapitreOrder(id, tokens);
                return "Liste des sous-chapitres modifiées";
            } catch (NumberFormatException nfe) {
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps the status message in a small HTML page whose link reloads "Arbo" into the ManuelListe
     * frame.
     */
    private ResponseHandler getResponsePrinter(String message) {
        StringBuilder buf = new StringBuilder();
        buf.append("<html><body><p>");
        buf.append(message);
        buf.append("</p><p><a href=\"Arbo\" target=\"ManuelListe\">Mettre à jour la liste</a></p>");
        buf.append("</body></html>");
        return SimpleResponseHandler.init(buf.toString(), "text/html");
    }

    /**
     * Unlike the commands, this reads "id" from paramMap; a non-numeric value gives null.
     */
    private Motcle getMotcle() {
        Thesaurus thesaurus = bdfServer.getFichotheque().getThesaurus("chapitre");
        try {
            int motcleid = Integer.parseInt(paramMap.get("id"));
            return thesaurus.getMotcleById(motcleid);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

}
