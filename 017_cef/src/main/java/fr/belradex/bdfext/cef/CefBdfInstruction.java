/*
 * Turns an extension request into a response for the CEF pages: the "page" parameter chooses which
 * HTML producer to build, and some pages read templates or table definitions from the extension's
 * private resource folder. The constructor keeps the request parameters and the fichotheque.
 * runInstruction stores the user and then calls init, which sets at most one of htmlProducer or
 * errorMessage. runInstruction then wraps whichever was set, and returns null when init left both
 * unset, such as for an unknown page or an unknown workshop idalpha.
 */
package fr.belradex.bdfext.cef;

import fr.belradex.bdfext.cef.actions.ParticipantsAction;
import fr.belradex.bdfext.cef.htmlpages.AccueilPage;
import fr.belradex.bdfext.cef.htmlpages.AtelierPage;
import fr.belradex.bdfext.cef.htmlpages.CadrePage;
import fr.belradex.bdfext.cef.htmlpages.HierarchiePage;
import fr.belradex.bdfext.cef.htmlpages.LogistiquePage;
import fr.belradex.bdfext.cef.htmlpages.MenuPage;
import fr.belradex.bdfext.cef.htmlpages.RecapitulatifGabaritResolver;
import fr.belradex.bdfext.cef.htmlpages.RepartitionPage;
import fr.belradex.bdfext.cef.htmlpages.StatutPage;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.exportation.table.TableDefParser;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.html.GabaritHtmlProducer;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.io.ResourceUtils;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.logging.SimpleLineMessageHandler;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ServletUtils;
import net.ixsavex.util.text.RelativePath;

public class CefBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    /**
     * Request parameters read by init: "page" selects the branch, and each other key is read only
     * by the branch that needs it.
     */
    private final Map<String, String> paramMap;
    private final BdfServer bdfServer;
    /**
     * Not final because it is set only in runInstruction, so init must not run before that call.
     */
    private BdfUser bdfUser;
    private final Fichotheque fichotheque;
    private HtmlProducer htmlProducer = null;
    private final JsonProducer jsonProducer = null;
    /**
     * Set only by the "recapitulatif" and "action" branches; the other branches fail by leaving
     * every output null.
     */
    private String errorMessage;

    public CefBdfInstruction(BdfServer bdfServer, RequestMap requestMap, Map<String, String> paramMap) {
        this.paramMap = paramMap;
        this.bdfServer = bdfServer;
        this.fichotheque = bdfServer.getFichotheque();
    }

    @Override
    public short getBdfUserNeed() {
        return 3;
    }

    @Override
    public ResponseHandler runInstruction(BdfUser bdfUser) {
        this.bdfUser = bdfUser;
        init();
        if (htmlProducer != null) {
            return ServletUtils.wrap(htmlProducer);
        }
        if (jsonProducer != null) {
            return ServletUtils.wrap(jsonProducer);
        }
        if (errorMessage != null) {
            return ServletUtils.wrap(errorMessage);
        }
        return null;
    }

    private void init() {
        // Built before the branch choice, although only the "logistique" and "repartition" pages
        // pass it on.
        DefaultBdfParameters parameters = new DefaultBdfParameters(bdfServer, bdfUser);
        // The page parameter must be present, since equals is called on its value in every test
        // below.
        String page = paramMap.get("page");
        if (page.equals("atelier")) {
            String idalpha = paramMap.get("atelier");
            // The workshop is looked up by idalpha in the "atelierpermanent" thesaurus; an unknown
            // idalpha yields no output at all, unlike "recapitulatif", which reports it.
            Thesaurus thesaurus = FichothequeUtils.getThesaurus(fichotheque, "atelierpermanent");
            Motcle atelier = thesaurus.getMotcleByIdalpha(idalpha);
            if (atelier == null) {
                return;
            }
            AtelierPage atelierPage = new AtelierPage(bdfServer, bdfUser, atelier);
            htmlProducer = atelierPage;
        } else if (page.equals("hierarchie")) {
            String mode = paramMap.get("mode");
            htmlProducer = new HierarchiePage(bdfServer, bdfUser, mode);
        } else if (page.equals("accueil")) {
            htmlProducer = new AccueilPage(bdfServer, bdfUser);
        } else if (page.equals("cadre")) {
            htmlProducer = new CadrePage(bdfServer, bdfUser);
        } else if (page.equals("menu")) {
            // The menu receives the table names found among the private resources, so each
            // "logistique-xxx.txt" resource becomes one entry.
            List<String> list = getLogistiqueList();
            htmlProducer = new MenuPage(bdfServer, bdfUser, list);
        } else if (page.equals("statut")) {
            htmlProducer = new StatutPage(bdfServer, bdfUser);
        } else if (page.equals("logistique")) {
            String tableau = paramMap.get("tableau");
            Corpus personneCorpus = FichothequeUtils.getCorpus(fichotheque, "personne");
            // The "tableau" value names the definition resource: tableau "hebergement" loads
            // "private/logistique-hebergement.txt", parsed against the "personne" corpus; a
            // missing resource leaves the response empty.
            TableDef colDefList = getTableDef("logistique-" + tableau, personneCorpus);
            if (colDefList == null) {
                return;
            }
            htmlProducer = new LogistiquePage(parameters, colDefList);
        } else if (page.equals("repartition")) {
            String continent = paramMap.get("continent");
            // Only the exact codes "EU" and "CN" are accepted; any other value, including
            // lowercase "eu", produces no output.
            if ((!continent.equals("EU")) && (!continent.equals("CN"))) {
                return;
            }
            Corpus personneCorpus = FichothequeUtils.getCorpus(fichotheque, "personne");
            TableDef colDefList = getTableDef("repartition", personneCorpus);
            if (colDefList == null) {
                return;
            }
            htmlProducer = new RepartitionPage(parameters, colDefList, continent);
        } else if (page.equals("recapitulatif")) {
            String idalpha = paramMap.get("atelier");
            Thesaurus thesaurus = FichothequeUtils.getThesaurus(fichotheque, "atelierpermanent");
            Motcle atelier = thesaurus.getMotcleByIdalpha(idalpha);
            if (atelier == null) {
                errorMessage = "Atelier inconnu : " + idalpha;
                return;
            }
            try {
                // The template "private/recapitulatif.html" is filled by a resolver built from the
                // user's working language and the workshop; read failures are rethrown unchecked
                // as NestedIOException.
                String gabaritString = getGabarit("recapitulatif");
                RecapitulatifGabaritResolver recapitulatifGabaritResolver = new RecapitulatifGabaritResolver(bdfServer, bdfUser.getWorkingLang(), atelier);
                htmlProducer = new GabaritHtmlProducer(gabaritString, recapitulatifGabaritResolver);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        } else if (page.equals("action")) {
            String action = paramMap.get("action");
            // The template for "action-" plus the action name is read first, and only then does
            // the action run. An unknown action name reports "Action inconnue" even when its
            // template is also missing, and a known action with no template reports "Gabarit
            // inconnu".
            String gabaritString = null;
            try {
                gabaritString = getGabarit("action-" + action);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            InstructionResolver instructionResolver = doAction(action);
            if (instructionResolver == null) {
                errorMessage = "Action inconnue = " + action;
            } else if (gabaritString == null) {
                errorMessage = "Gabarit inconnu = action-" + action;
            } else {
                htmlProducer = new GabaritHtmlProducer(gabaritString, instructionResolver);
            }
        }
    }

    /**
     * Reads "private/<type>.html" under the extension resource root as a UTF-8 string and returns
     * null when no such resource exists; try-with-resources closes the stream.
     */
    private String getGabarit(String type) throws IOException {
        DocStream docStream = bdfServer.getResourceStorages().getResourceDocStream(Cef.EXTENSION_RESOURCE_ROOT.buildChild("private/" + type + ".html"));
        if (docStream == null) {
            return null;
        }
        try (InputStream is = docStream.getInputStream()) {
            return IOUtils.toString(is, "UTF-8");
        }
    }

    /**
     * Same lookup as getGabarit but for "private/<name>.txt", which is parsed line by line into a
     * table definition for the given corpus. Null means the resource is absent, while an I/O
     * failure is rethrown unchecked.
     */
    private TableDef getTableDef(String name, Corpus corpus) {
        DocStream docStream = bdfServer.getResourceStorages().getResourceDocStream(Cef.EXTENSION_RESOURCE_ROOT.buildChild("private/" + name + ".txt"));
        if (docStream == null) {
            return null;
        }
        try (BufferedReader bufr = new BufferedReader(new InputStreamReader(docStream.getInputStream(), "UTF-8"))) {
            TableExportContext tableExportContext = bdfServer.getTableExportContext();
            SimpleLineMessageHandler lineMessageHandler = new SimpleLineMessageHandler();
            TableDef tableDef = TableDefParser.parse(bufr, corpus, tableExportContext, lineMessageHandler, 0);
            return tableDef;
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Lists the private resource folder and keeps names of the form "logistique-<name>.txt",
     * stripping the 11-character prefix and the 4-character suffix, so "logistique-transport.txt"
     * gives "transport"; list order follows the sorted map's keys.
     */
    private List<String> getLogistiqueList() {
        List<String> list = new ArrayList<String>();
        RelativePath privatePath = Cef.EXTENSION_RESOURCE_ROOT.buildChild("private");
        SortedMap<String, RelativePath> map = ResourceUtils.listResources(bdfServer.getResourceStorages(), privatePath, false);
        for (String name : map.keySet()) {
            if ((name.startsWith("logistique-")) && (name.endsWith(".txt"))) {
                name = name.substring("logistique-".length(), name.length() - 4);
                list.add(name);
            }
        }
        return list;
    }

    /**
     * Only "participants" is recognised: its action runs at once on the server and its result
     * resolver feeds the template. Any other name returns null, so init reports an unknown action.
     */
    private InstructionResolver doAction(String actionString) {
        if (actionString.equals("participants")) {
            ParticipantsAction action = new ParticipantsAction(bdfServer);
            action.doAction();
            return action.getResultValueResolver();
        } else {
            return null;
        }
    }

}
