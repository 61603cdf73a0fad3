/*
 * Handles a form-page request for this extension, where the "page" and "type" instruction values
 * select resource files and the response is HTML built from a template resolved by
 * SaisieGabaritResolver. Properties are always read for the type. When page is "resultat", a
 * request configuration is also read, its supplementary parameters are merged into the incoming
 * request, and a fiche is created in the "corpus_structure" corpus with the first administrator's
 * parameters. That fiche is then emailed from a redacteur named in the configuration. The page is
 * finally rendered from private/<page>-<type>.html, with the created fiche, or null, passed to the
 * resolver.
 */
package fr.belradex.bdfext.bdis;

import fr.belradex.bdfext.bdis.pages.SaisieGabaritResolver;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.email.tools.FicheSendTools;
import fr.belradex.bdfserver.tools.EditionTools;
import fr.belradex.bdfserver.tools.docstream.DocStreamFactory;
import fr.belradex.bdfserver.tools.users.BdfUserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.Properties;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.sphere.UserLoginException;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.CheckedNameSpace;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.html.GabaritHtmlProducer;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.request.RequestConf;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.request.RequestUtils;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;
import net.ixsavex.util.servlets.handlers.SimpleResponseHandler;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;

public class BdisBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    /**
     * Corpus where fiches are created and whose UI components drive the rendered form entries.
     */
    private final static SubsetKey corpusKey = SubsetKey.build("corpus_structure");
    /**
     * Field key handed to FicheSendTools.sendFiche when the created fiche is mailed.
     */
    private final static FieldKey courrielKey = FieldKey.build("info_courrielstransmission");
    /**
     * Attribute in the CONFIRM namespace of the request configuration; its first value is the
     * login of the redacteur used as sender.
     */
    private final static AttributeKey expediteurAttributeKey = AttributeKey.build(CheckedNameSpace.build("CONFIRM"), "idexpediteur");
    private final BdfServer bdfServer;
    private final RequestMap requestMap;
    private final Map<String, String> instructionMap;

    public BdisBdfInstruction(BdfServer bdfServer, RequestMap requestMap, Map<String, String> instructionMap) {
        this.bdfServer = bdfServer;
        this.requestMap = requestMap;
        this.instructionMap = instructionMap;
    }

    @Override
    public short getBdfUserNeed() {
        return 1;
    }

    @Override
    public ResponseHandler runInstruction(BdfUser bdfUser) {
        String page = instructionMap.get("page");
        String type = instructionMap.get("type");
        // Page and type are concatenated into resource paths such as private/<page>-<type>.html,
        // so values containing '/', '\' or '%' are refused with a not-found message that echoes
        // the requested name.
        if (!isNameSegment(page) || !isNameSegment(type)) {
            return SimpleResponseHandler.init("Ressource introuvable : " + page + "-" + type + ".html");
        }
        // Properties depend only on type, so every page of one type shares them.
        Properties properties = getProperties(page, type);
        FicheMeta ficheMeta = null;
        // The bdfUser argument is not used: fiche creation and rendering both run with the first
        // administrator's parameters.
        BdfParameters firstAdminBdfParameters = BdfUserUtils.getFirstAdminBdfParameters(bdfServer);
        if (page.equals("resultat")) {
            RequestConf requestConf = getRequestConf(page, type);
            // Supplementary parameters from the XML configuration are added to the submitted ones,
            // so createFiche sees both; without a configuration file EMPTY_REQUESTCONF is used.
            RequestMap mergedRequestMap = RequestUtils.merge(requestMap, requestConf.getSupplementaryParameterList());
            // try-with-resources closes the edit session before envoi runs, so the fiche is
            // created inside the session and mailed after it ends.
            try (EditSession editSession = bdfServer.initEditSession("ext:Bdis")) {
                ficheMeta = EditionTools.createFiche(editSession, firstAdminBdfParameters, corpusKey, mergedRequestMap);
            }
            envoi(ficheMeta, requestConf, type);
        }
        return getResponseHandler(page, type, properties, firstAdminBdfParameters, ficheMeta);
    }

    private ResponseHandler getResponseHandler(String page, String type, Properties properties, BdfParameters bdfParameters, FicheMeta ficheMeta) {
        try {
            String gabaritString = getGabarit(page, type);
            // A null template means the resource is absent; the caller gets a plain text message
            // instead of an exception.
            if (gabaritString == null) {
                return SimpleResponseHandler.init("Ressource introuvable : saisie-" + type + ".html");
            }
            // The corpus is looked up on each request and cast; the resolver takes its main UI
            // components to build form entries.
            Corpus corpus = (Corpus) bdfServer.getFichotheque().getSubset(corpusKey);
            SaisieGabaritResolver saisieGabaritResolver = new SaisieGabaritResolver(bdfParameters, corpus, properties, ficheMeta);
            return HtmlResponseHandler.init(new GabaritHtmlProducer(gabaritString, saisieGabaritResolver));
        } catch (IOException ioe) {
            // A failure while reading the template also becomes a plain text response.
            return SimpleResponseHandler.init("IOException : " + ioe.getMessage());
        }
    }

    private String getGabarit(String page, String type) throws IOException {
        // Reads the whole template as UTF-8, or returns null when the resource does not exist.
        DocStream docStream = getExtensionDocStream("private/" + page + "-" + type + ".html");
        if (docStream == null) {
            return null;
        }
        try (InputStream is = docStream.getInputStream()) {
            return IOUtils.toString(is, "UTF-8");
        }
    }

    private Properties getProperties(String page, String type) {
        // A missing file gives an empty Properties, while a read failure is rethrown unchecked as
        // NestedIOException.
        Properties properties = new Properties();
        DocStream docStream = getExtensionDocStream("private/" + type + ".properties");
        if (docStream == null) {
            return properties;
        }
        try {
            try (InputStream is = docStream.getInputStream()) {
                properties.load(is);
            }
            return properties;
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    private RequestConf getRequestConf(String page, String type) {
        URI uri = URI.create("bdf://this/xml/" + page + "-" + type + ".xml");
        DocStream docStream = DocStreamFactory.buildDocStream(bdfServer, uri);
        Document document = null;
        if (docStream != null) {
            document = DOMUtils.readDocument(docStream);
        }
        if (document == null) {
            return RequestUtils.EMPTY_REQUESTCONF;
        }
        return RequestUtils.parseRequestConf(document);
    }

    private void envoi(FicheMeta ficheMeta, RequestConf requestConf, String type) {
        // Subject and body come from private/courriel_sujet-<type>.txt and
        // private/courriel_texte-<type>.txt; missing files give placeholder text rather than an
        // error.
        String sujet = getText("courriel_sujet", type);
        String texte = getText("courriel_texte", type);
        Attribute attribute = requestConf.getAttributes().getAttribute(expediteurAttributeKey);
        // Without the sender attribute nothing is sent, and only a console line records it.
        if (attribute == null) {
            System.out.println("Missing: " + expediteurAttributeKey.toString());
            return;
        }
        BdfUser expediteur = null;
        try {
            Redacteur redacteur = bdfServer.getFichothequeQuestioner().getRedacteurByLogin(attribute.getFirstValue());
            expediteur = bdfServer.createBdfUser(redacteur);
        } catch (UserLoginException e) {
            // A UserLoginException from the login lookup is rethrown as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        FicheSendTools.sendFiche(bdfServer, expediteur, ficheMeta, courrielKey, sujet, texte);
    }

    private String getText(String fichier, String type) {
        DocStream docStream = getExtensionDocStream("private/" + fichier + "-" + type + ".txt");
        if (docStream == null) {
            // For example, fichier courriel_texte with type x gives the text "courriel_texte-x.txt
            // inconnu".
            return fichier + "-" + type + ".txt inconnu";
        }
        try {
            try (InputStream is = docStream.getInputStream()) {
                return IOUtils.toString(is, "UTF-8");
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    private static boolean isNameSegment(String value) {
        if (value == null) {
            // A null value is accepted here; otherwise, for example, "inscription" passes while
            // "a/b" and "a%2Fb" fail.
            return true;
        }
        return (value.indexOf('/') == -1) && (value.indexOf('\\') == -1) && (value.indexOf('%') == -1);
    }

    private DocStream getExtensionDocStream(String path) {
        // Paths are relative to Bdis.EXTENSION_RESOURCE_ROOT in the server's resource storages,
        // and callers treat a null result as an absent resource.
        return bdfServer.getResourceStorages().getResourceDocStream(Bdis.EXTENSION_RESOURCE_ROOT.buildChild(path));
    }

}
