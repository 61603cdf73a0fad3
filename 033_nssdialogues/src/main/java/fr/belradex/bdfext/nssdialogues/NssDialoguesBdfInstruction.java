/*
 * Answers a server instruction by either rendering an HTML form or creating a record from a
 * properties resource, then rendering a result page and emailing a confirmation. runInstruction
 * picks the branch from the "page" entry of the instruction map. Both branches act with the first
 * admin's parameters and render through getSaisieResponseHandler, which loads a properties
 * resource and an HTML template from the extension's private resource folder and fills the
 * template through SaisieGabaritResolver. The "Creation" branch runs createFiche, which opens an
 * edit session, creates a record in a fixed corpus, fills it from "champ_" properties laid over
 * the request, closes the session and then calls envoi to send the email. Missing resources,
 * unknown pages and I/O failures come back as plain-text responses.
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
import net.fichotheque.corpus.fiche.Courriel;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Propriete;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.utils.SphereUtils;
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

public class NssDialoguesBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    /**
     * Corpus in which records are created and whose records the resolver reads.
     */
    private static final SubsetKey corpusKey = SubsetKey.build("corpus_proposition");
    /**
     * Field of the new record whose value, when it is an email, becomes the "to" address of the
     * confirmation.
     */
    private static final FieldKey courrielKey = FieldKey.build("propriete_courriel");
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
        String page = instructionMap.get("page");
        // Rendering and record edits use the first admin's parameters; the calling bdfUser is not
        // otherwise used by this method.
        BdfParameters firstAdminBdfParameters = BdfUserUtils.getFirstAdminBdfParameters(bdfServer);
        if (page.equals("Formulaire")) {
            String type = instructionMap.get("type");
            // A missing type passes isResourceName, and string concatenation then builds the names
            // private/null.properties and private/saisie-null.html.
            return getSaisieResponseHandler(type, firstAdminBdfParameters, null);
        }
        if (page.equals("Creation")) {
            Properties properties;
            try {
                // The creation settings are loaded before anything is written, so a missing or
                // unreadable file stops the request with no record created.
                properties = getProperties("creation");
                if (properties == null) {
                    return wrap("Ressource introuvable : creation.properties");
                }
            } catch (IOException ioe) {
                return wrap("IOException : " + ioe.getMessage());
            }
            FicheMeta ficheMeta = createFiche(properties, firstAdminBdfParameters);
            // The result page uses the "resultat" resources and receives the new record so the
            // resolver can show it.
            return getSaisieResponseHandler("resultat", firstAdminBdfParameters, ficheMeta);
        }
        return wrap("Page inconnue : " + page);
    }

    private SimpleResponseHandler wrap(String text) {
        return SimpleResponseHandler.init(text);
    }

    private ResponseHandler getSaisieResponseHandler(String type, BdfParameters bdfParameters, FicheMeta ficheMeta) {
        // Rejects any type containing '/', '\' or "..", so a value such as "../x" cannot move the
        // built path out of private/.
        if (!isResourceName(type)) {
            return wrap("Ressource introuvable : " + type + ".properties");
        }
        try {
            Properties properties = getProperties(type);
            if (properties == null) {
                return wrap("Ressource introuvable : " + type + ".properties");
            }
            // Properties are checked before the template, so when both are missing only the
            // properties message is returned.
            String gabaritString = getGabarit(type);
            if (gabaritString == null) {
                return wrap("Ressource introuvable : saisie-" + type + ".html");
            }
            // On the form branch ficheMeta is null; only the creation branch passes a record.
            Corpus corpus = (Corpus) bdfServer.getFichotheque().getSubset(corpusKey);
            SaisieGabaritResolver saisieGabaritResolver = new SaisieGabaritResolver(bdfParameters, corpus, properties, ficheMeta);
            return HtmlResponseHandler.init(new GabaritHtmlProducer(gabaritString, saisieGabaritResolver));
        } catch (IOException ioe) {
            return wrap("IOException : " + ioe.getMessage());
        }
    }

    private static boolean isResourceName(String type) {
        if (type == null) {
            // Null is accepted here and left to the resource lookups.
            return true;
        }
        return (type.indexOf('/') == -1) && (type.indexOf('\\') == -1) && (!type.contains(".."));
    }

    private String getGabarit(String type) throws IOException {
        DocStream docStream = getExtensionDocStream("private/saisie-" + type + ".html");
        if (docStream == null) {
            return null;
        }
        try (InputStream is = docStream.getInputStream()) {
            // The whole template is read into one string as UTF-8.
            return IOUtils.toString(is, "UTF-8");
        }
    }

    private Properties getProperties(String type) throws IOException {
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

    private String getText() {
        DocStream docStream = getExtensionDocStream("private/texte-courriel.txt");
        if (docStream == null) {
            // A missing text resource gives an empty message body instead of an error.
            return "";
        }
        try (InputStream is = docStream.getInputStream()) {
            return IOUtils.toString(is, "UTF-8");
        } catch (IOException ioe) {
            // The IOException is wrapped unchecked because envoi and createFiche declare none; it
            // is not caught in runInstruction.
            throw new NestedIOException(ioe);
        }
    }

    private DocStream getExtensionDocStream(String path) {
        // Every path is resolved as a child of the extension's resource root, e.g.
        // "private/creation.properties".
        return bdfServer.getResourceStorages().getResourceDocStream(NssDialogues.EXTENSION_RESOURCE_ROOT.buildChild(path));
    }

    private FicheMeta createFiche(Properties properties, BdfParameters bdfParameters) {
        FicheMeta ficheMeta = null;
        try (EditSession editSession = bdfServer.initEditSession("ext:NssDialogues")) {
            CorpusEditor corpusEditor = editSession.getFichothequeEditor().getCorpusEditor(corpusKey);
            try {
                // ExistingIdException is rethrown as an implementation error and
                // NoMasterIdException as an impossible case, both unchecked, which ends the edit
                // session through try-with-resources.
                ficheMeta = corpusEditor.createFiche(-1);
            } catch (ExistingIdException eii) {
                throw new ImplementationException(eii);
            } catch (NoMasterIdException nmie) {
                throw new ShouldNotOccurException(nmie);
            }
            // The incoming request is wrapped so configured values are added on top of what the
            // client sent.
            AppendableRequestMap appendableRequestMap = new AppendableRequestMap(requestMap);
            // Properties prefixed with "champ_" are added as request parameters without the prefix
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                if (key.startsWith("champ_")) {
                    // substring(6) drops the six-character prefix, so "champ_titre=X" sets
                    // parameter "titre" to "X".
                    appendableRequestMap.setParameter(key.substring(6), value);
                }
            }
            // Applies the merged parameters to the new record inside the open session.
            EditionEngine.replace(editSession, bdfParameters, appendableRequestMap, ficheMeta);
        }
        // The email is sent only after the try-with-resources block has closed the edit session.
        envoi(ficheMeta);
        return ficheMeta;
    }

    private void envoi(FicheMeta ficheMeta) {
        BdfUser fromBdfUser = getFromBdfUser();
        BdfParameters bdfParameters = new DefaultBdfParameters(bdfServer, fromBdfUser);
        // Fixed subject, blind copy to the redactor, body from texte-courriel.txt.
        EmailBuffer emailBuffer = EmailBuffer.buildForFiche(bdfServer, fromBdfUser, ficheMeta)
                .setSubject("Confirmation de la saisie de propositions")
                .setWithRedacteurBcc(true)
                .setMessage(getText());
        Propriete courriel = ficheMeta.getFicheAPI(false).getPropriete(courrielKey);
        // Without the property, or if it holds something other than an email, nothing is sent and
        // no error is reported.
        if (courriel != null) {
            FicheItem ficheItem = courriel.getFicheItem();
            if (ficheItem instanceof Courriel) {
                EmailCore emailCore = ((Courriel) ficheItem).getEmailCore();
                emailBuffer.addValidAddress("to", new ValidAddress(emailCore));
                SendEngine sendEngine = SendEngine.build(bdfParameters);
                sendEngine.sendEmail(emailBuffer);
            }
        }
    }

    private BdfUser getFromBdfUser() {
        try {
            // The sender is resolved from the fixed login "VIC[admin]"; on a
            // RedacteurLoginException the method returns null, and envoi passes that null on as
            // is.
            Redacteur redacteur = SphereUtils.parse(bdfServer.getFichotheque(), "VIC[admin]");
            return bdfServer.createBdfUser(redacteur);
        } catch (SphereUtils.RedacteurLoginException rle) {
            return null;
        }
    }

}
