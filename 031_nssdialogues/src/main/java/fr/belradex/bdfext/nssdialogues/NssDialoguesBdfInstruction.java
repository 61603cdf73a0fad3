/*
 * Serves a two-page entry dialogue. The "Formulaire" page renders a private HTML template whose
 * placeholders SaisieGabaritResolver fills. The "Creation" page creates a fiche in
 * corpus_proposition from the "champ_" entries of creation.properties, merged over the incoming
 * request parameters. It then emails a confirmation to the address held in that fiche's
 * prop_courriel, and renders the "resultat" template with the new fiche. Every resource is read
 * under the extension resource root. Any type containing a ".." path segment is refused before it
 * is read.
 */
package fr.belradex.bdfext.nssdialogues;

import fr.belradex.bdfext.nssdialogues.pages.SaisieGabaritResolver;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.email.EmailBuffer;
import fr.belradex.bdfserver.email.SendEngine;
import fr.belradex.bdfserver.email.ValidAddress;
import fr.belradex.bdfserver.tools.EditionEngine;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;
import fr.belradex.bdfserver.tools.users.BdfUserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import net.fichotheque.ExistingIdException;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.NoMasterIdException;
import net.fichotheque.corpus.fiche.EmailItem;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Prop;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.sphere.UserLoginException;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.html.GabaritHtmlProducer;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.models.EmailCore;
import net.ixsavex.util.request.AppendableRequestMap;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;
import net.ixsavex.util.servlets.handlers.SimpleResponseHandler;

/**
 * Built per request. instructionMap supplies the "page" and "type" keys, and requestMap is the
 * base that fiche creation adds its fixed parameters to.
 */
public class NssDialoguesBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    /**
     * The corpus where fiches are created and whose form UI the resolver renders.
     */
    private static final SubsetKey corpusKey = SubsetKey.build("corpus_proposition");
    /**
     * The fiche property that envoi reads the recipient address from.
     */
    private static final FieldKey courrielKey = FieldKey.build("prop_courriel");
    private final Map<String, String> instructionMap;
    private final RequestMap requestMap;
    private final BdfServer bdfServer;

    public NssDialoguesBdfInstruction(BdfServer bdfServer, RequestMap requestMap, Map<String, String> instructionMap) {
        this.instructionMap = instructionMap;
        this.requestMap = requestMap;
        this.bdfServer = bdfServer;
    }

    @Override
    public short getBdfUserNeed() {
        return 1;
    }

    @Override
    public ResponseHandler runInstruction(BdfUser bdfUser) {
        // A missing "page" key gives null, which matches neither name and falls to the last
        // branch, producing "Page inconnue : null".
        String page = instructionMap.get("page");
        // Both pages use the first admin's parameters, not the calling bdfUser, for editing and
        // for rendering forms.
        BdfParameters firstAdminBdfParameters = BdfUserUtils.getFirstAdminBdfParameters(bdfServer);
        if ("Formulaire".equals(page)) {
            String type = instructionMap.get("type");
            // A missing "type" is null, which getProperties refuses, so the reply is "Ressource
            // introuvable : null.properties".
            return getSaisieResponseHandler(type, firstAdminBdfParameters, null);
        } else if ("Creation".equals(page)) {
            Properties properties;
            try {
                // creation.properties is checked before anything is written, so a missing or
                // unreadable resource leaves the corpus unchanged.
                properties = getProperties("creation");
                if (properties == null) {
                    return wrap("Ressource introuvable : creation.properties");
                }
            } catch (IOException ioe) {
                return wrap("IOException : " + ioe.getMessage());
            }
            // The fiche is created and the email sent before rendering, so the "resultat" page
            // needs private/resultat.properties and private/saisie-resultat.html.
            FicheMeta ficheMeta = createFiche(properties, firstAdminBdfParameters);
            return getSaisieResponseHandler("resultat", firstAdminBdfParameters, ficheMeta);
        } else {
            return wrap("Page inconnue : " + page);
        }
    }

    private SimpleResponseHandler wrap(String text) {
        return SimpleResponseHandler.init(text);
    }

    /**
     * Needs both private/<type>.properties and private/saisie-<type>.html. For example, type
     * "projet" reads private/projet.properties and private/saisie-projet.html. Each missing file,
     * and any IOException, ends in a plain-text reply instead of HTML.
     */
    private ResponseHandler getSaisieResponseHandler(String type, BdfParameters bdfParameters, FicheMeta ficheMeta) {
        try {
            Properties properties = getProperties(type);
            if (properties == null) {
                return wrap("Ressource introuvable : " + type + ".properties");
            }
            String gabaritString = getGabarit(type);
            if (gabaritString == null) {
                return wrap("Ressource introuvable : saisie-" + type + ".html");
            }
            // Looks up the subset by corpusKey and casts it, so that key must name a corpus.
            Corpus corpus = (Corpus) bdfServer.getFichotheque().getSubset(corpusKey);
            SaisieGabaritResolver saisieGabaritResolver = new SaisieGabaritResolver(bdfParameters, corpus, properties, ficheMeta);
            return HtmlResponseHandler.init(new GabaritHtmlProducer(gabaritString, saisieGabaritResolver));
        } catch (IOException ioe) {
            return wrap("IOException : " + ioe.getMessage());
        }
    }

    /**
     * Returns null both for a refused type and for an absent resource, and callers report the two
     * cases the same way.
     */
    private String getGabarit(String type) throws IOException {
        if (!isRelativeToPrivate(type)) {
            return null;
        }
        DocStream docStream = getExtensionDocStream("private/saisie-" + type + ".html");
        if (docStream == null) {
            return null;
        }
        // try-with-resources closes the stream even when reading fails.
        try (InputStream is = docStream.getInputStream()) {
            return IOUtils.toString(is, "UTF-8");
        }
    }

    private Properties getProperties(String type) throws IOException {
        if (!isRelativeToPrivate(type)) {
            return null;
        }
        DocStream docStream = getExtensionDocStream("private/" + type + ".properties");
        if (docStream == null) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream is = docStream.getInputStream()) {
            properties.load(is);
        }
        return properties;
    }

    /**
     * A missing text resource gives an empty message body. An IOException is wrapped unchecked
     * because envoi and its callers declare none.
     */
    private String getText() {
        DocStream docStream = getExtensionDocStream("private/texte-courriel.txt");
        if (docStream == null) {
            return "";
        }
        try (InputStream is = docStream.getInputStream()) {
            return IOUtils.toString(is, "UTF-8");
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Splits on both "/" and "\" with limit -1, so trailing empty segments are kept. Only a
     * segment exactly equal to ".." refuses the type. For example, "a/../b" and "a\..\b" give
     * false, "a..b" gives true, and null gives false.
     */
    private static boolean isRelativeToPrivate(String type) {
        if (type == null) {
            return false;
        }
        for (String segment : type.split("[/\\\\]", -1)) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves the path under NssDialogues.EXTENSION_RESOURCE_ROOT. Callers treat a null result as
     * an absent resource.
     */
    private DocStream getExtensionDocStream(String path) {
        return bdfServer.getResourceStorages()
                .getResourceDocStream(NssDialogues.EXTENSION_RESOURCE_ROOT.buildChild(path));
    }

    /**
     * All editing happens inside one edit session tagged "ext:NssDialogues". The session is closed
     * by try-with-resources before envoi runs.
     */
    private FicheMeta createFiche(Properties properties, BdfParameters bdfParameters) {
        FicheMeta ficheMeta = null;
        try (EditSession editSession = bdfServer.initEditSession("ext:NssDialogues")) {
            CorpusEditor corpusEditor = editSession.getFichothequeEditor().getCorpusEditor(corpusKey);
            try {
                ficheMeta = corpusEditor.createFiche(-1);
            } catch (ExistingIdException eii) {
                throw new ImplementationException(eii);
            } catch (NoMasterIdException nmie) {
                throw new ShouldNotOccurException(nmie);
            }
            // The wrapper keeps the caller's request parameters and layers the fixed values from
            // the properties on top.
            AppendableRequestMap appendableRequestMap = new AppendableRequestMap(requestMap);
            // Keys without the "champ_" prefix are ignored here. The 6 passed to substring is the
            // length of "champ_".
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                // "champ_xxx" properties become request parameters named "xxx"
                if (key.startsWith("champ_")) {
                    appendableRequestMap.setParameter(key.substring(6), value);
                }
            }
            // Fills the newly created fiche from the combined parameters, using the admin
            // parameters passed in.
            EditionEngine.replace(editSession, bdfParameters, appendableRequestMap, ficheMeta);
        }
        envoi(ficheMeta);
        return ficheMeta;
    }

    /**
     * Sends mail only when the fiche has a prop_courriel property whose item is an EmailItem;
     * otherwise nothing is sent. Redacteurs are added as BCC.
     */
    private void envoi(FicheMeta ficheMeta) {
        // The sender is resolved from a fixed login, and the same user builds the parameters for
        // the send engine.
        BdfUser fromBdfUser = getFromBdfUser();
        BdfParameters bdfParameters = new DefaultBdfParameters(bdfServer, fromBdfUser);
        EmailBuffer emailBuffer = EmailBuffer.buildForFiche(bdfServer, fromBdfUser, ficheMeta)
                .setSubject("Confirmation de la saisie de propositions")
                .setWithRedacteurBcc(true)
                .setMessage(getText());
        Prop courriel = ficheMeta.getFicheAPI(false).getProp(courrielKey);
        if (courriel != null) {
            FicheItem ficheItem = courriel.getFicheItem();
            if (ficheItem instanceof EmailItem) {
                EmailCore emailCore = ((EmailItem) ficheItem).getEmailCore();
                emailBuffer.addValidAddress("to", new ValidAddress(emailCore));
                SendEngine sendEngine = SendEngine.build(bdfParameters);
                sendEngine.sendEmail(emailBuffer);
            }
        }
    }

    private BdfUser getFromBdfUser() {
        try {
            Redacteur redacteur = bdfServer.getFichothequeQuestioner().getRedacteurByLogin("ABC[admin]");
            return bdfServer.createBdfUser(redacteur);
        } catch (UserLoginException e) {
            return null;
        }
    }


}
