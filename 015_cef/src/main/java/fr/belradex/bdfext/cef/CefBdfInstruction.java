/*
 * Builds the page, or the error text, that answers one request for this extension, chosen by the
 * "page" parameter. runInstruction stores the user, calls init, and then picks the first of
 * htmlProducer, jsonProducer and errorMessage that is set. If none is set, it returns null. Most
 * pages are built directly from page classes. The logistique and repartition pages load a table
 * definition from the extension's private resources, and the recapitulatif and action pages fill
 * an HTML template from there.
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
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;
import net.ixsavex.util.servlets.handlers.JsonResponseHandler;
import net.ixsavex.util.servlets.handlers.SimpleResponseHandler;
import net.ixsavex.util.text.RelativePath;

public class CefBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    /**
     * Request parameters: "page" picks the branch in init, and the keys "atelier", "mode",
     * "tableau", "continent" and "action" are read only by the branches that need them.
     */
    private final Map<String, String> paramMap;

    private final BdfServer bdfServer;
    private final RequestMap requestMap;
    /**
     * Not final because the user is known only when runInstruction is called, and init and several
     * page constructors read it.
     */
    private BdfUser bdfUser;
    private final Fichotheque fichotheque;
    private HtmlProducer htmlProducer = null;
    private final JsonProducer jsonProducer = null;
    /**
     * Set only by the recapitulatif and action branches; the other failure paths leave it null.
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
        // The user must be stored before init, which passes it to the page constructors.
        this.bdfUser = bdfUser;
        init();
        // The checks run in a fixed order, so an HTML producer wins over an error message.
        if (htmlProducer != null) {
            return HtmlResponseHandler.init(htmlProducer);
        } else if (jsonProducer != null) {
            return JsonResponseHandler.build(jsonProducer, requestMap);
        } else if (errorMessage != null) {
            return SimpleResponseHandler.init(errorMessage);
        }
        return null;
    }

    private void init() {
        BdfParameters bdfParameters = new DefaultBdfParameters(bdfServer, bdfUser);
        // "page" is required: without it, the first equals call throws a NullPointerException.
        String page = paramMap.get("page");

        if (page.equals("atelier")) {
            String idalpha = paramMap.get("atelier");
            Thesaurus thesaurus = FichothequeUtils.getThesaurus(fichotheque, "atelierpermanent");
            Motcle atelier = thesaurus.getMotcleByIdalpha(idalpha);
            // An unknown idalpha returns with nothing set, so runInstruction returns null rather
            // than an error text, unlike the recapitulatif branch.
            if (atelier == null) {
                return;
            }
            AtelierPage atelierPage = new AtelierPage(bdfServer, bdfUser, atelier);
            this.htmlProducer = atelierPage;
        } else if (page.equals("hierarchie")) {
            String mode = paramMap.get("mode");
            htmlProducer = new HierarchiePage(bdfServer, bdfUser, mode);
        } else if (page.equals("accueil")) {
            htmlProducer = new AccueilPage(bdfServer, bdfUser);
        } else if (page.equals("cadre")) {
            htmlProducer = new CadrePage(bdfServer, bdfUser);
        } else if (page.equals("menu")) {
            // The menu gets the names of the logistique tables found in the resources, the same
            // names the "tableau" parameter accepts.
            List<String> list = getLogistiqueList();
            htmlProducer = new MenuPage(bdfServer, bdfUser, list);
        } else if (page.equals("statut")) {
            htmlProducer = new StatutPage(bdfServer, bdfUser);
        } else if (page.equals("logistique")) {
            String tableau = paramMap.get("tableau");
            Corpus personneCorpus = FichothequeUtils.getCorpus(fichotheque, "personne");
            // The tableau value names the definition file: "transport" loads
            // private/logistique-transport.txt, parsed against the personne corpus.
            TableDef colDefList = getTableDef("logistique-" + tableau, personneCorpus);
            if (colDefList == null) {
                return;
            }
            this.htmlProducer = new LogistiquePage(bdfParameters, colDefList);
        } else if (page.equals("repartition")) {
            String continent = paramMap.get("continent");
            // Only the continent codes EU and CN are accepted; any other value returns with no
            // producer.
            if ((!continent.equals("EU")) && (!continent.equals("CN"))) {
                return;
            }
            Corpus personneCorpus = FichothequeUtils.getCorpus(fichotheque, "personne");
            TableDef colDefList = getTableDef("repartition", personneCorpus);
            if (colDefList == null) {
                return;
            }
            this.htmlProducer = new RepartitionPage(bdfParameters, colDefList, continent);
        } else if (page.equals("recapitulatif")) {
            String idalpha = paramMap.get("atelier");
            Thesaurus thesaurus = FichothequeUtils.getThesaurus(fichotheque, "atelierpermanent");
            Motcle atelier = thesaurus.getMotcleByIdalpha(idalpha);
            if (atelier == null) {
                errorMessage = "Atelier inconnu : " + idalpha;
                return;
            }
            try {
                String gabaritString = getGabarit("recapitulatif");
                // The resolver gets the user's working language and the chosen atelier to fill the
                // template's fields.
                RecapitulatifGabaritResolver recapitulatifGabaritResolver = new RecapitulatifGabaritResolver(bdfServer, bdfUser.getWorkingLang(), atelier);
                htmlProducer = new GabaritHtmlProducer(gabaritString, recapitulatifGabaritResolver);
            } catch (IOException ioe) {
                // init declares no checked exceptions, so read failures are rethrown as the
                // unchecked NestedIOException.
                throw new NestedIOException(ioe);
            }
        } else if (page.equals("action")) {
            String action = paramMap.get("action");
            String gabaritString = null;
            try {
                // The template is read before the action runs, and both results are checked only
                // afterwards.
                gabaritString = getGabarit("action-" + action);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            // doAction runs the action at once, even when its template turns out to be missing. An
            // unknown action gives null, and that message takes priority over the missing-template
            // message.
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
     * Reads private/<type>.html under the extension's resource root as UTF-8 text. It returns null
     * when no such resource exists, and the try-with-resources closes the stream.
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
     * Parses private/<name>.txt as a table definition against the given corpus. It returns null
     * only when the file is absent. Parse messages go to a local handler that is then dropped, so
     * they never reach the caller.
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
     * Lists the resources under the private folder and keeps the names shaped like
     * logistique-X.txt. Because the keys come from a SortedMap, the list is in key order.
     */
    private List<String> getLogistiqueList() {
        List<String> list = new ArrayList<String>();
        RelativePath privatePath = Cef.EXTENSION_RESOURCE_ROOT.buildChild("private");
        SortedMap<String, RelativePath> map = ResourceUtils.listResources(bdfServer.getResourceStorages(), privatePath, false);
        for (String name : map.keySet()) {
            if (name.startsWith("logistique-") && (name.endsWith(".txt"))) {
                // Strips the prefix and the four characters of ".txt": "logistique-hotel.txt"
                // becomes "hotel".
                name = name.substring("logistique-".length(), name.length() - 4);
                list.add(name);
            }
        }
        return list;
    }

    /**
     * Only "participants" is known. It runs the action and returns the resolver that supplies its
     * results to the template.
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
