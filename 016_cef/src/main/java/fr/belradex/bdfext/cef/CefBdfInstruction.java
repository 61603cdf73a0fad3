/*
 * Serves one extension request. The parameter map taken from the path picks the page to build, and
 * runInstruction turns the result into a response. init fills at most one of htmlProducer or
 * errorMessage. runInstruction must set bdfUser before calling init, because the page builders
 * take the user. Page templates and table definitions are read as UTF-8 text from the private
 * folder under the extension resource root. A missing resource comes back as null, while read
 * errors are rethrown unchecked.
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
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.html.GabaritHtmlProducer;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;
import net.ixsavex.util.servlets.handlers.JsonResponseHandler;
import net.ixsavex.util.servlets.handlers.SimpleResponseHandler;
import net.ixsavex.util.text.RelativePath;

public class CefBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    private final Map<String, String> paramMap;
    private final BdfServer bdfServer;
    private final RequestMap requestMap;
    private BdfUser bdfUser;
    private final Fichotheque fichotheque;
    private HtmlProducer htmlProducer = null;
    private final JsonProducer jsonProducer = null;
    private String errorMessage;

    public CefBdfInstruction(BdfServer bdfServer, RequestMap requestMap, Map<String, String> paramMap) {
        this.paramMap = paramMap;
        this.bdfServer = bdfServer;
        this.fichotheque = bdfServer.getFichotheque();
        this.requestMap = requestMap;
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
            return HtmlResponseHandler.init(htmlProducer);
        }
        if (jsonProducer != null) {
            return JsonResponseHandler.build(jsonProducer, requestMap);
        }
        if (errorMessage != null) {
            return SimpleResponseHandler.init(errorMessage);
        }
        return null;
    }

    /**
     * Compares the page parameter with each known page name, and an unmatched name leaves every
     * output empty. Failed lookups return early without setting anything. The exceptions are the
     * recapitulatif and action pages, which record an error message.
     */
    private void init() {
        DefaultBdfParameters parameters = new DefaultBdfParameters(bdfServer, bdfUser);
        String page = paramMap.get("page");
        if (page.equals("atelier")) {
            String idalpha = paramMap.get("atelier");
            Thesaurus thesaurus = fichotheque.getThesaurus("atelierpermanent");
            Motcle atelier = thesaurus.getMotcleByIdalpha(idalpha);
            // An unknown idalpha returns silently, so runInstruction yields null rather than an
            // error text.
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
            // The menu receives the names of the logistique tables found among the private
            // resources.
            List<String> list = getLogistiqueList();
            htmlProducer = new MenuPage(bdfServer, bdfUser, list);
        } else if (page.equals("statut")) {
            htmlProducer = new StatutPage(bdfServer, bdfUser);
        } else if (page.equals("logistique")) {
            String tableau = paramMap.get("tableau");
            Corpus personneCorpus = fichotheque.getCorpus("personne");
            // The definition file is logistique-<tableau>.txt, parsed against the personne corpus.
            // For tableau "hotel" it reads private/logistique-hotel.txt.
            TableDef colDefList = getTableDef("logistique-" + tableau, personneCorpus);
            if (colDefList == null) {
                return;
            }
            htmlProducer = new LogistiquePage((BdfParameters) parameters, colDefList);
        } else if (page.equals("repartition")) {
            String continent = paramMap.get("continent");
            // Only EU and CN are accepted; any other continent leaves the response empty.
            if ((!continent.equals("EU")) && (!continent.equals("CN"))) {
                return;
            }
            Corpus personneCorpus = fichotheque.getCorpus("personne");
            TableDef colDefList = getTableDef("repartition", personneCorpus);
            if (colDefList == null) {
                return;
            }
            htmlProducer = new RepartitionPage((BdfParameters) parameters, colDefList, continent);
        } else if (page.equals("recapitulatif")) {
            String idalpha = paramMap.get("atelier");
            Thesaurus thesaurus = fichotheque.getThesaurus("atelierpermanent");
            Motcle atelier = thesaurus.getMotcleByIdalpha(idalpha);
            if (atelier == null) {
                errorMessage = "Atelier inconnu : " + idalpha;
                return;
            }
            try {
                // Read errors are wrapped in the unchecked NestedIOException, so they propagate
                // out of runInstruction.
                String gabaritString = getGabarit("recapitulatif");
                RecapitulatifGabaritResolver recapitulatifGabaritResolver = new RecapitulatifGabaritResolver(bdfServer, bdfUser.getWorkingLang(), atelier);
                htmlProducer = new GabaritHtmlProducer(gabaritString, recapitulatifGabaritResolver);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        } else if (page.equals("action")) {
            String action = paramMap.get("action");
            String gabaritString = null;
            try {
                // The template name is action- followed by the action, so "participants" loads
                // private/action-participants.html.
                gabaritString = getGabarit("action-" + action);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            // The action runs here, before the template check below, so it executes even when its
            // template is absent.
            InstructionResolver instructionResolver = doAction(action);
            // An unknown action is reported ahead of a missing template.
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
     * Resolves private/<type>.html under the extension root through the server resource storages.
     * It returns the whole text decoded as UTF-8, or null when no such resource exists. The stream
     * is closed by try-with-resources.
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
     * Parses private/<name>.txt as a table definition for the given corpus, using the server's
     * table export context. It returns null when the file is absent and wraps read errors in
     * NestedIOException.
     */
    private TableDef getTableDef(String name, Corpus corpus) {
        DocStream docStream = bdfServer.getResourceStorages().getResourceDocStream(Cef.EXTENSION_RESOURCE_ROOT.buildChild("private/" + name + ".txt"));
        if (docStream == null) {
            return null;
        }
        try {
            try (BufferedReader bufr = new BufferedReader(new InputStreamReader(docStream.getInputStream(), "UTF-8"))) {
                TableExportContext tableExportContext = bdfServer.getTableExportContext();
                TableDef tableDef = TableDefParser.parse(bufr, TableDefParser.initParameters(corpus, tableExportContext));
                return tableDef;
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Lists the private folder and keeps only names of the form logistique-X.txt, returning X with
     * the prefix and the four characters of ".txt" cut off. For example, logistique-hotel.txt adds
     * "hotel". The map is sorted, so names come out in key order.
     */
    private List<String> getLogistiqueList() {
        List<String> list = new ArrayList<String>();
        RelativePath privatePath = Cef.EXTENSION_RESOURCE_ROOT.buildChild("private");
        SortedMap<String, RelativePath> map = bdfServer.getResourceStorages().listResources(privatePath, false);
        for (String name : map.keySet()) {
            if ((name.startsWith("logistique-")) && (name.endsWith(".txt"))) {
                name = name.substring("logistique-".length(), name.length() - 4);
                list.add(name);
            }
        }
        return list;
    }

    /**
     * Only "participants" is known: it builds a ParticipantsAction, runs it and returns its result
     * resolver for the template. Any other name gives null.
     */
    private InstructionResolver doAction(String actionString) {
        if (actionString.equals("participants")) {
            ParticipantsAction action = new ParticipantsAction(bdfServer);
            action.doAction();
            return action.getResultValueResolver();
        }
        return null;
    }

}
