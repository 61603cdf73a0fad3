/*
 * Handles one request for the extension by reading the "page" parameter and building the matching
 * HTML page producer, or an error text when a page or action cannot be served. runInstruction
 * stores the user and calls init. init fills at most one of htmlProducer or errorMessage.
 * runInstruction then returns a handler for whichever is set, or null when neither is. Templates
 * (.html) and table definitions (.txt) are read from the "private" folder under the extension's
 * resource root. The names of logistique tables found there both fill the menu and limit which
 * "tableau" values are accepted.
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
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.logging.SimpleLineMessageHandler;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;
import net.ixsavex.util.servlets.handlers.JsonResponseHandler;
import net.ixsavex.util.servlets.handlers.SimpleResponseHandler;
import net.ixsavex.util.text.RelativePath;

public class CefBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    /**
     * Request parameters read by init: "page" chooses the branch, and "atelier", "mode",
     * "tableau", "continent" and "action" are read only by the branches that need them.
     */
    private final Map<String, String> paramMap;
    private final BdfServer bdfServer;
    private final RequestMap requestMap;
    /**
     * Not final because it is only known in runInstruction; init and every page constructor read
     * it, so it must be assigned before init runs.
     */
    private BdfUser bdfUser;
    private final Fichotheque fichotheque;
    private HtmlProducer htmlProducer = null;
    private final JsonProducer jsonProducer = null;
    /**
     * Set only by the recapitulatif and action branches; the other branches return without setting
     * anything when their checks fail.
     */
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
        // The user must be stored before init, because init passes bdfUser to DefaultBdfParameters
        // and to each page.
        this.bdfUser = bdfUser;
        init();
        // htmlProducer is tested first, but init never sets both it and errorMessage in the same
        // branch, so the order only matters for which handler type is built.
        if (htmlProducer != null) {
            return HtmlResponseHandler.init(htmlProducer);
        } else if (jsonProducer != null) {
            return JsonResponseHandler.build(jsonProducer, requestMap);
        } else if (errorMessage != null) {
            return SimpleResponseHandler.init(errorMessage);
        }
        // Reached for an unrecognised page value, or when the atelier, logistique or repartition
        // checks fail, since those return silently.
        return null;
    }

    private void init() {
        // Built for every page but only used by the logistique and repartition producers.
        BdfParameters parameters = new DefaultBdfParameters(bdfServer, bdfUser);
        String page = paramMap.get("page");
        if (page.equals("atelier")) {
            String idalpha = paramMap.get("atelier");
            // The idalpha is looked up in the "atelierpermanent" thesaurus; an unknown idalpha
            // ends init with no producer and no message.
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
            // The menu receives the names of the logistique tables currently present as resources,
            // so adding a "logistique-*.txt" file adds an entry.
            List<String> list = getLogistiqueList();
            htmlProducer = new MenuPage(bdfServer, bdfUser, list);
        } else if (page.equals("statut")) {
            htmlProducer = new StatutPage(bdfServer, bdfUser);
        } else if (page.equals("logistique")) {
            String tableau = paramMap.get("tableau");
            // Only a table listed as a resource is accepted; for example, if
            // "logistique-hotel.txt" exists, tableau "hotel" loads the definition
            // "logistique-hotel".
            if (!getLogistiqueList().contains(tableau)) {
                return;
            }
            Corpus personneCorpus = FichothequeUtils.getCorpus(fichotheque, "personne");
            TableDef colDefList = getTableDef("logistique-" + tableau, personneCorpus);
            if (colDefList == null) {
                return;
            }
            htmlProducer = new LogistiquePage(parameters, colDefList);
        } else if (page.equals("repartition")) {
            String continent = paramMap.get("continent");
            // Only the two continent codes "EU" and "CN" are accepted; anything else yields no
            // producer.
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
                // Unlike the atelier page, an unknown atelier here is reported to the client as
                // text.
                errorMessage = "Atelier inconnu : " + idalpha;
                return;
            }
            try {
                String gabaritString = getGabarit("recapitulatif");
                RecapitulatifGabaritResolver recapitulatifGabaritResolver = new RecapitulatifGabaritResolver(bdfServer, bdfUser.getWorkingLang(), atelier);
                htmlProducer = new GabaritHtmlProducer(gabaritString, recapitulatifGabaritResolver);
            } catch (IOException ioe) {
                // The checked IOException is wrapped so it can leave runInstruction, whose
                // signature declares no exceptions.
                throw new NestedIOException(ioe);
            }
        } else if (page.equals("action")) {
            String action = paramMap.get("action");
            // The action runs inside doAction before its template is looked up, so its effects
            // have already happened even when the template turns out to be missing.
            InstructionResolver instructionResolver = doAction(action);
            if (instructionResolver == null) {
                errorMessage = "Action inconnue = " + action;
                return;
            }
            String gabaritString = null;
            try {
                gabaritString = getGabarit("action-" + action);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            // A null template means no "action-<name>.html" resource exists for an action that did
            // run.
            if (gabaritString == null) {
                errorMessage = "Gabarit inconnu = action-" + action;
            } else {
                htmlProducer = new GabaritHtmlProducer(gabaritString, instructionResolver);
            }
        }
    }

    /**
     * Looks up "private/<type>.html" under the extension root and returns its whole text decoded
     * as UTF-8, or null when no such resource exists; the try-with-resources closes the stream
     * even if reading fails.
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
     * Loads "private/<name>.txt" and parses it as a table definition for the given corpus, using
     * the server's table export context; returns null when the resource is absent, and parse
     * messages go to a local handler that is not read afterwards.
     */
    private TableDef getTableDef(String name, Corpus corpus) {
        DocStream docStream = bdfServer.getResourceStorages().getResourceDocStream(Cef.EXTENSION_RESOURCE_ROOT.buildChild("private/" + name + ".txt"));
        if (docStream == null) {
            return null;
        }
        try {
            try (BufferedReader bufr = new BufferedReader(new InputStreamReader(docStream.getInputStream(), "UTF-8"))) {
                TableExportContext tableExportContext = bdfServer.getTableExportContext();
                SimpleLineMessageHandler lineMessageHandler = new SimpleLineMessageHandler();
                TableDef tableDef = TableDefParser.parse(bufr, corpus, tableExportContext, lineMessageHandler, 0);
                return tableDef;
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Collects table names from the resources directly under "private", in the sorted key order of
     * the map returned by listResources.
     */
    private List<String> getLogistiqueList() {
        List<String> list = new ArrayList<String>();
        RelativePath privatePath = Cef.EXTENSION_RESOURCE_ROOT.buildChild("private");
        SortedMap<String, RelativePath> map = bdfServer.getResourceStorages().listResources(privatePath, false);
        for (String name : map.keySet()) {
            // For example "logistique-hotel.txt" (20 characters) gives substring(11, 16), which is
            // "hotel"; a name with the prefix but another extension is skipped.
            if (name.startsWith("logistique-") && (name.endsWith(".txt"))) {
                // keeps only the table name between the prefix and the ".txt" extension
                name = name.substring("logistique-".length(), name.length() - 4);
                list.add(name);
            }
        }
        return list;
    }

    /**
     * Only "participants" is recognised: it runs the action and returns its result resolver. Any
     * other value, including null, returns null, which init reports as an unknown action.
     */
    private InstructionResolver doAction(String actionString) {
        if ("participants".equals(actionString)) {
            ParticipantsAction action = new ParticipantsAction(bdfServer);
            action.doAction();
            return action.getResultValueResolver();
        }
        return null;
    }


}
