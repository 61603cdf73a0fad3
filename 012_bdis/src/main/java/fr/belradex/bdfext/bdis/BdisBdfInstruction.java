/*
 * Serves a Bdis form page chosen by the "page" and "type" instruction parameters, filling an HTML
 * template stored among the extension's resources. Both values are checked before they are spliced
 * into resource paths. When page is "resultat", it first creates a fiche in a fixed corpus from
 * the request, merged with supplementary parameters from an XML configuration, and then emails
 * that fiche using per-type subject and body text files. A SaisieGabaritResolver then fills the
 * template, and it receives the new fiche so the template can display it.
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
import net.fichotheque.utils.EditOriginUtils;
import net.fichotheque.utils.SphereUtils;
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
import net.ixsavex.util.servlets.ServletUtils;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;

public class BdisBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    /**
     * Corpus in which result fiches are created and whose UI components the form templates draw
     * on.
     */
    private static final SubsetKey corpusKey = SubsetKey.build("corpus_structure");
    /**
     * Field key passed to FicheSendTools.sendFiche along with each created fiche.
     */
    private static final FieldKey courrielKey = FieldKey.build("information_courrielstransmission");
    /**
     * Attribute of the RequestConf whose first value names the redacteur used as the email sender;
     * without it no mail is sent.
     */
    private static final AttributeKey expediteurAttributeKey = AttributeKey.build(CheckedNameSpace.build("CONFIRM"), "idexpediteur");
    private final BdfServer bdfServer;
    private final RequestMap requestMap;
    /**
     * Instruction parameters; runInstruction reads the "page" and "type" entries.
     */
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
        // Either parameter failing isFileNamePart gives a plain "not found" text before any
        // resource is read or any fiche is created.
        if ((!isFileNamePart(page)) || (!isFileNamePart(type))) {
            return ServletUtils.wrap("Ressource introuvable");
        }
        // Properties are loaded for every page and are keyed by type alone, so all pages of one
        // type share them.
        Properties properties = getProperties(page, type);
        FicheMeta ficheMeta = null;
        // The first administrator's parameters are used both to create the fiche and to render the
        // page, whatever bdfUser is passed in.
        BdfParameters firstAdminBdfParameters = BdfUserUtils.getFirstAdminBdfParameters(bdfServer);
        if (page.equals("resultat")) {
            RequestConf requestConf = getRequestConf(page, type);
            // Supplementary parameters from the XML configuration are merged into the request, so
            // the configuration can add values the form did not post.
            RequestMap mergedRequestMap = RequestUtils.merge(requestMap, requestConf.getSupplementaryParameterList());
            EditSession editSession = bdfServer.initEditSession(EditOriginUtils.newEditOrigin("ext:Bdis"));
            try {
                ficheMeta = EditionTools.createFiche(editSession, firstAdminBdfParameters, corpusKey, mergedRequestMap);
            } finally {
                // The session is closed before sending so that the new fiche is committed first. If
                // createFiche throws, the session is still closed.
                bdfServer.closeEditSession(editSession);
            }
            // Runs only after a successful creation, because an exception from createFiche leaves
            // the method before this line.
            envoi(ficheMeta, requestConf, type);
        }
        // On pages other than "resultat", ficheMeta stays null, so the template's FICHE
        // instruction yields a marker text.
        return getResponseHandler(page, type, properties, firstAdminBdfParameters, ficheMeta);
    }

    /**
     * A missing template gives a not-found text, and an IOException while reading it becomes a
     * text response instead of propagating.
     */
    private ResponseHandler getResponseHandler(String page, String type, Properties properties, BdfParameters bdfParameters, FicheMeta ficheMeta) {
        try {
            String gabaritString = getGabarit(page, type);
            if (gabaritString == null) {
                return ServletUtils.wrap("Ressource introuvable : saisie-" + type + ".html");
            }
            Corpus corpus = (Corpus) bdfServer.getFichotheque().getSubset(corpusKey);
            SaisieGabaritResolver saisieGabaritResolver = new SaisieGabaritResolver(bdfParameters, corpus, properties, ficheMeta);
            return ServletUtils.wrap(new GabaritHtmlProducer(gabaritString, saisieGabaritResolver));
        } catch (IOException ioe) {
            return ServletUtils.wrap("IOException : " + ioe.getMessage());
        }
    }

    /**
     * Reads private/<page>-<type>.html from the extension resources as UTF-8, or returns null when
     * the file is absent; e.g. page "saisie" and type "adhesion" read
     * private/saisie-adhesion.html.
     */
    private String getGabarit(String page, String type) throws IOException {
        DocStream docStream = getExtensionDocStream("private/" + page + "-" + type + ".html");
        if (docStream == null) {
            return null;
        }
        try (InputStream is = docStream.getInputStream()) {
            return IOUtils.toString(is, "UTF-8");
        }
    }

    /**
     * A missing private/<type>.properties yields empty Properties, while a read failure is
     * rethrown unchecked as NestedIOException.
     */
    private Properties getProperties(String page, String type) {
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

    /**
     * Sends the fiche from the redacteur named by the sender attribute, with subject and body read
     * from per-type text files. An absent attribute prints a notice and returns without sending;
     * an unparsable redacteur value throws IllegalArgumentException after the fiche is already
     * committed.
     */
    private void envoi(FicheMeta ficheMeta, RequestConf requestConf, String type) {
        String sujet = getText("courriel_sujet", type);
        String texte = getText("courriel_texte", type);
        Attribute attribute = requestConf.getAttributes().getAttribute(expediteurAttributeKey);
        if (attribute == null) {
            System.out.println("Missing: " + expediteurAttributeKey.toString());

            return;
        }
        BdfUser expediteur = null;
        try {
            Redacteur redacteur = SphereUtils.parse(bdfServer.getFichotheque(), attribute.getFirstValue());
            expediteur = bdfServer.createBdfUser(redacteur);
        } catch (SphereUtils.RedacteurLoginException rle) {
            throw new IllegalArgumentException(rle);
        }
        FicheSendTools.sendFiche(bdfServer, expediteur, ficheMeta, courrielKey, sujet, texte);
    }

    /**
     * A missing text file does not fail: the text becomes a marker naming the file, e.g.
     * "courriel_sujet-adhesion.txt inconnu", and that marker is what gets sent.
     */
    private String getText(String fichier, String type) {
        DocStream docStream = getExtensionDocStream("private/" + fichier + "-" + type + ".txt");
        if (docStream == null) {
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

    /**
     * Accepts a value only if it is non-null, non-empty and contains no slash, backslash, percent
     * sign or "..", so it stays a single name segment when spliced into the resource paths built
     * here.
     */
    private static boolean isFileNamePart(String value) {
        if ((value == null) || (value.isEmpty())) {
            return false;
        }
        return (value.indexOf('/') == -1) && (value.indexOf('\\') == -1) && (value.indexOf('%') == -1) && (!value.contains(".."));
    }

    /**
     * Resolves a path under the extension's resource root; callers treat a null result as a
     * missing resource.
     */
    private DocStream getExtensionDocStream(String path) {
        return bdfServer.getResourceStorages().getResourceDocStream(Bdis.EXTENSION_RESOURCE_ROOT.buildChild(path));
    }


}
