/*
 * Serves one extension request described by the lang, page and type entries of the matched map.
 * For the resultat page it first creates a fiche in the jagacontribproposition corpus as the first
 * admin user, from the request merged with a private XML configuration, then may mail it from a
 * sender named there. Every page is then rendered from the private HTML template named after page
 * and type through a JagaGabaritResolver, which receives the created fiche or null.
 */
package fr.belradex.bdfext.arga;

import fr.belradex.bdfext.arga.pages.JagaGabaritResolver;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.email.tools.FicheSendTools;
import fr.belradex.bdfserver.tools.EditionTools;
import fr.belradex.bdfserver.tools.storage.StorageUtils;
import fr.belradex.bdfserver.tools.users.BdfUserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Map;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.utils.SphereUtils;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.CheckedNameSpace;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.html.GabaritHtmlProducer;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.request.RequestConf;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.request.RequestUtils;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ServletUtils;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;

public class ArgaBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    /**
     * Corpus in which the resultat page creates fiches; the template resolver is given the same
     * corpus.
     */
    private final static SubsetKey contribSubsetKey = SubsetKey.build((short) 1, "jagacontribproposition");
    /**
     * Field key handed to FicheSendTools.sendFiche together with the created fiche.
     */
    private final static FieldKey courrielFieldKey = FieldKey.build("propriete_courriel");
    /**
     * Attribute in the CONFIRM namespace of the XML configuration whose first value names the
     * redacteur who sends the mail.
     */
    private final static AttributeKey expediteurAttributeKey = AttributeKey.build(CheckedNameSpace.build("CONFIRM"), "idexpediteur");
    private final Map<String, String> instructionMap;
    private final RequestMap requestMap;
    private final BdfServer bdfServer;

    public ArgaBdfInstruction(BdfServer bdfServer, RequestMap requestMap, Map<String, String> instructionMap) {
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
        String langString = instructionMap.get("lang");
        Lang lang;
        // An unparsable lang ends the instruction with a null response handler before any fiche is
        // created.
        try {
            lang = Lang.parse(langString);
        } catch (ParseException pe) {
            return null;
        }
        JagaLocalisation jagaLocalisation = new JagaLocalisation(bdfServer, lang);
        String page = instructionMap.get("page");
        String type = instructionMap.get("type");
        FicheMeta ficheMeta = null;
        // The first admin user both creates the fiche and is the user the template resolver works
        // with.
        BdfUser adminBdfUser = BdfUserUtils.getFirstAdminBdfUser(bdfServer);
        if (page.equals("resultat")) {
            // The finally block closes the edit session even when createFiche throws, and the mail
            // goes out only after the session is closed.
            EditSession editSession = bdfServer.initEditSession(BdfUserUtils.newEditOrigin("ext:Arga"));
            RequestConf requestConf = getRequestConf(page, type);
            // Supplementary parameters from private/resultat-<type>.xml are added to the posted
            // request before the fiche is built; without that file the empty configuration adds
            // nothing.
            RequestMap mergedRequestMap = RequestUtils.merge(requestMap, requestConf.getSupplementaryParameterList());
            try {
                ficheMeta = EditionTools.createFiche(editSession, adminBdfUser, contribSubsetKey, mergedRequestMap);
            } finally {
                bdfServer.closeEditSession(editSession);
            }
            String rootUrl = "";
            envoi(ficheMeta, requestConf, type, jagaLocalisation, rootUrl);
        }
        return getResponseHandler(page, type, adminBdfUser, jagaLocalisation, ficheMeta);
    }

    /**
     * Failures become plain-text responses: a missing template yields a Ressource introuvable
     * message naming the expected file, an IOException yields its message.
     */
    private ResponseHandler getResponseHandler(String page, String type, BdfUser bdfUser, JagaLocalisation jagaLocalisation, FicheMeta ficheMeta) {
        try {
            String gabaritString = getGabarit(page, type);
            if (gabaritString == null) {
                return ServletUtils.wrap("Ressource introuvable : " + page + "-" + type + ".html");
            }
            JagaGabaritResolver jagaGabaritResolver = new JagaGabaritResolver(bdfServer, bdfUser, jagaLocalisation, (Corpus) bdfServer.getFichotheque().getSubset(contribSubsetKey), ficheMeta, instructionMap);
            return ServletUtils.wrap(new GabaritHtmlProducer(gabaritString, jagaGabaritResolver));
        } catch (IOException ioe) {
            return ServletUtils.wrap("IOException : " + ioe.getMessage());
        }
    }

    /**
     * Reads private/<page>-<type>.html under the extension root as UTF-8, so page resultat with
     * type contact reads private/resultat-contact.html; returns null when the resource does not
     * exist.
     */
    private String getGabarit(String page, String type) throws IOException {
        DocStream docStream = StorageUtils.getResourceDocStream(bdfServer, Arga.EXTENSION_RESOURCE_ROOT.buildChild("private/" + page + "-" + type + ".html"));
        if (docStream == null) {
            return null;
        }
        try (InputStream is = docStream.getInputStream()) {
            return IOUtils.toString(is, "UTF-8");
        }
    }

    /**
     * Same naming with an .xml suffix; a missing file gives EMPTY_REQUESTCONF, and an IOException
     * while reading is rethrown unchecked as NestedIOException.
     */
    private RequestConf getRequestConf(String page, String type) {
        DocStream docStream = StorageUtils.getResourceDocStream(bdfServer, Arga.EXTENSION_RESOURCE_ROOT.buildChild("private/" + page + "-" + type + ".xml"));
        if (docStream == null) {
            return RequestUtils.EMPTY_REQUESTCONF;
        }
        try {
            try (InputStream is = docStream.getInputStream()) {
                Document document = DOMUtils.readDocument(is);
                return RequestUtils.parseRequestConf(document);
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    private void envoi(FicheMeta ficheMeta, RequestConf requestConf, String type, JagaLocalisation jagaLocalisation, String rootUrl) {
        // The body comes from getTextWithLine, so each § in the stored message becomes a blank
        // line.
        String sujet = jagaLocalisation.getText("form_sujet_envoi");
        String texte = jagaLocalisation.getTextWithLine("form_message_envoi");
        Attribute attribute = requestConf.getAttributes().getAttribute(expediteurAttributeKey);
        // Without the idexpediteur attribute the method returns and no mail is sent.
        if (attribute == null) {
            return;
        }
        BdfUser expediteur = null;
        try {
            // A redacteur reference that cannot be resolved becomes an IllegalArgumentException,
            // thrown out of runInstruction after the fiche already exists.
            Redacteur redacteur = SphereUtils.parse(bdfServer.getFichotheque(), attribute.getFirstValue());
            expediteur = bdfServer.createBdfUser(redacteur);
            // The sender carries the root URL as its bdf.session.rooturl parameter when sendFiche
            // runs.
            expediteur.putParameter("bdf.session.rooturl", rootUrl);
        } catch (SphereUtils.RedacteurLoginException rle) {
            throw new IllegalArgumentException(rle);
        }
        if (expediteur == null) {
            throw new IllegalArgumentException("Undefined expediteur");
        }
        FicheSendTools.sendFiche(bdfServer, expediteur, ficheMeta, courrielFieldKey, sujet, texte);
    }


}
