/*
 * Serves two pages of an entry dialogue: an entry form built from a template, and a creation step
 * that stores a new record in the "corpus_proposition" corpus, emails a confirmation and shows a
 * result page. runInstruction branches on the "page" entry. Both branches load a properties file
 * and an HTML template from the extension's private resource folder and render the template
 * through SaisieGabaritResolver. Creation opens an edit session, fills the new fiche from the
 * request plus "champ_" properties, and closes the session. Only after that does envoi mail the
 * address held in the fiche's email field.
 */
package fr.belradex.bdfext.nssdialogues;

import fr.belradex.bdfext.nssdialogues.pages.SaisieGabaritResolver;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.email.EmailBuffer;
import fr.belradex.bdfserver.email.SendEngine;
import fr.belradex.bdfserver.email.ValidAddress;
import fr.belradex.bdfserver.tools.EditionEngine;
import fr.belradex.bdfserver.tools.storage.StorageUtils;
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
import net.ixsavex.util.servlets.ServletUtils;

public class NssDialoguesBdfInstruction implements BdfInstruction, BdfInstructionConstants {


    /**
     * Corpus where fiches are created and whose form and UI components the pages use.
     */
    private final static SubsetKey corpusKey = SubsetKey.build("corpus_proposition");
    /**
     * Field read after creation to find the recipient of the confirmation email.
     */
    private final static FieldKey courrielKey = FieldKey.build("propriete_courriel");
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
        // Selects the branch. "Formulaire" also reads "type", which names the resources to load.
        String page = instructionMap.get("page");
        // Both pages render and create with the first admin user's permissions, not those of the
        // bdfUser argument.
        BdfUser adminBdfUser = BdfUserUtils.getFirstAdminBdfUser(bdfServer);
        if (page.equals("Formulaire")) {
            String type = instructionMap.get("type");
            // No fiche exists yet, so a FICHE placeholder in this template renders as a marker
            // text.
            return getSaisieResponseHandler(type, adminBdfUser, null);

        } else if (page.equals("Creation")) {
            Properties properties;
            try {
                // creation.properties is loaded before anything is written, so a missing file or a
                // read error stops the request without creating a fiche.
                properties = getProperties("creation");
                if (properties == null) {
                    return ServletUtils.wrap("Ressource introuvable : creation.properties");
                }
            } catch (IOException ioe) {
                return ServletUtils.wrap("IOException : " + ioe.getMessage());
            }
            FicheMeta ficheMeta = createFiche(properties, adminBdfUser);
            // The result page uses type "resultat", so it needs resultat.properties and
            // saisie-resultat.html. The new fiche is passed so its rendering can fill the FICHE
            // placeholder.
            return getSaisieResponseHandler("resultat", adminBdfUser, ficheMeta);
        }
        return ServletUtils.wrap("Page inconnue : " + page);
    }

    /**
     * Both resources must exist: a missing one, or an invalid type, yields a plain text message
     * naming the file. IO errors also come back as text rather than propagating.
     */
    private ResponseHandler getSaisieResponseHandler(String type, BdfUser bdfUser, FicheMeta ficheMeta) {
        try {
            Properties properties = getProperties(type);
            if (properties == null) {
                return ServletUtils.wrap("Ressource introuvable : " + type + ".properties");
            }
            String gabaritString = getGabarit(type);
            if (gabaritString == null) {
                return ServletUtils.wrap("Ressource introuvable : saisie-" + type + ".html");
            }
            // The cast assumes the subset under corpusKey is a Corpus.
            Corpus corpus = (Corpus) bdfServer.getFichotheque().getSubset(corpusKey);
            SaisieGabaritResolver saisieGabaritResolver = new SaisieGabaritResolver(bdfServer, bdfUser, corpus, properties, ficheMeta);
            return ServletUtils.wrap(new GabaritHtmlProducer(gabaritString, saisieGabaritResolver));
        } catch (IOException ioe) {
            return ServletUtils.wrap("IOException : " + ioe.getMessage());
        }
    }

    /**
     * For type "projet" this reads private/saisie-projet.html whole as UTF-8. It returns null when
     * the type is rejected or the resource is absent.
     */
    private String getGabarit(String type) throws IOException {
        if (!isValidType(type)) {
            return null;
        }
        DocStream docStream = StorageUtils.getResourceDocStream(bdfServer, NssDialogues.EXTENSION_RESOURCE_ROOT.buildChild("private/saisie-" + type + ".html"));
        if (docStream == null) {
            return null;
        }
        try (InputStream is = docStream.getInputStream()) {
            return IOUtils.toString(is, "UTF-8");
        }
    }

    private Properties getProperties(String type) throws IOException {
        if (!isValidType(type)) {
            return null;
        }
        // For type "creation" the file is private/creation.properties.
        DocStream docStream = StorageUtils.getResourceDocStream(bdfServer, NssDialogues.EXTENSION_RESOURCE_ROOT.buildChild("private/" + type + ".properties"));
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
     * Keeps resource paths inside the private folder: null, "a/b", "a\b" and "../x" are all
     * rejected.
     */
    private static boolean isValidType(String type) {
        return (type != null) && (!type.contains("/")) && (!type.contains("\\")) && (!type.contains(".."));
    }

    /**
     * The confirmation body. An absent file gives an empty message, while a read error is rethrown
     * unchecked as NestedIOException.
     */
    private String getText() {
        DocStream docStream = StorageUtils.getResourceDocStream(bdfServer, NssDialogues.EXTENSION_RESOURCE_ROOT.buildChild("private/texte-courriel.txt"));
        if (docStream == null) {
            return "";
        }
        try {
            try (InputStream is = docStream.getInputStream()) {
                return IOUtils.toString(is, "UTF-8");
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    private FicheMeta createFiche(Properties properties, BdfUser bdfUser) {
        // The edit origin tags every change made in this session as coming from this extension.
        EditSession editSession = bdfServer.initEditSession(BdfUserUtils.newEditOrigin("ext:NssDialogues"));
        FicheMeta ficheMeta = null;
        try {
            CorpusEditor corpusEditor = editSession.getFichothequeEditor().getCorpusEditor(corpusKey);
            try {
                // Both checked exceptions are turned into unchecked ones, which abort creation;
                // the finally block still closes the session.
                ficheMeta = corpusEditor.createFiche(-1);
            } catch (ExistingIdException eii) {
                throw new ImplementationException(eii);
            } catch (NoMasterIdException nmie) {
                throw new ShouldNotOccurException(nmie);
            }
            // Example: the property champ_titre=Essai adds the parameter titre with value Essai on
            // top of the incoming request parameters.
            AppendableRequestMap appendableRequestMap = new AppendableRequestMap(requestMap);
            // Properties prefixed by "champ_" are added as request parameters, without the prefix
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                if (key.startsWith("champ_")) {
                    appendableRequestMap.setParameter(key.substring(6), value);
                }
            }
            // The merged parameters are written into the new fiche with the given user's
            // permission summary.
            EditionEngine.replace(editSession, bdfUser, bdfUser.getPermissionSummary(bdfServer), appendableRequestMap).updateFiche(ficheMeta);
        } finally {
            // The session closes whether the update succeeds or throws. The email is sent only
            // after a normal close.
            bdfServer.closeEditSession(editSession);
        }

        envoi(ficheMeta);
        return ficheMeta;
    }

    /**
     * Sends only when the email field is set and holds a Courriel item; otherwise nothing is sent.
     * Redacteurs get a blind copy.
     */
    private void envoi(FicheMeta ficheMeta) {
        BdfUser fromBdfUser = getFromBdfUser();
        Corpus corpus = ficheMeta.getCorpus();
        EmailBuffer emailBuffer = EmailBuffer.buildForFiche(bdfServer, fromBdfUser, ficheMeta)
                .setSubject("Confirmation de la saisie de propositions")
                .setWithRedacteurBcc(true)
                .setMessage(getText());
        Propriete courriel = corpus.getEnteteFiche(ficheMeta)
                .getPropriete(courrielKey);
        if (courriel != null) {
            FicheItem ficheItem = courriel.getFicheItem();
            if (ficheItem instanceof Courriel) {
                EmailCore emailCore = ((Courriel) ficheItem).getEmailCore();
                emailBuffer.addValidAddress("to", new ValidAddress(emailCore));
                SendEngine sendEngine = SendEngine.build(bdfServer, fromBdfUser);
                sendEngine.sendEmail(emailBuffer);
            }
        }
    }

    /**
     * The sender is the redacteur parsed from "USR[admin]". A login parse failure returns null
     * instead of throwing.
     */
    private BdfUser getFromBdfUser() {
        try {
            Redacteur redacteur = SphereUtils.parse(bdfServer.getFichotheque(), "USR[admin]");
            return bdfServer.createBdfUser(redacteur);
        } catch (SphereUtils.RedacteurLoginException rle) {
            return null;
        }
    }


}
