/*
 * Routes extension URL paths to instructions that answer JSON API calls, apply XML-described edits
 * to an atlas, export or sync an atlas as XML, or download a document version. A regex list,
 * loaded once from a bundled resource, turns the path into a map, and the map's "type" entry picks
 * the instruction. A missing or invalid name, lang, atlas or version makes the provider return
 * null rather than build an error response. Each instruction states the user level it needs
 * through getBdfUserNeed and builds its response handler in runInstruction.
 */
package fr.belradex.bdfext.desmography;

import fr.belradex.bdfext.desmography.api.AtlasEdition;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.atlas.engines.AtlasEditionEngine;
import fr.belradex.bdfext.desmography.atlas.engines.AtlasEditionReport;
import fr.belradex.bdfext.desmography.dsmd.DsmdXmlProducer;
import fr.belradex.bdfext.desmography.edition.AtlasEditionBuilder;
import fr.belradex.bdfext.desmography.edition.AtlasEditionDOMReader;
import fr.belradex.bdfext.desmography.producers.json.EditionJsonProducer;
import fr.belradex.bdfext.desmography.producers.json.ErrorJsonProducer;
import fr.belradex.bdfext.desmography.producers.json.api.ApiJsonProducerFactory;
import fr.belradex.bdfext.desmography.sync.SyncXmlProducer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.docstream.VersionDocStream;
import fr.belradex.bdfserver.tools.instruction.AnonymousRequestHandler;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import net.fichotheque.addenda.Document;
import net.fichotheque.addenda.Version;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.logging.SourceLogsBuilder;
import net.ixsavex.util.mimetype.MimeTypeResolver;
import net.ixsavex.util.mimetype.MimeTypeUtils;
import net.ixsavex.util.regex.RegexList;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.DocStreamResponseHandler;
import net.ixsavex.util.servlets.handlers.JsonResponseHandler;
import net.ixsavex.util.servlets.handlers.XmlResponseHandler;
import net.ixsavex.util.xml.DOMUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;


public class DesmographyBdfInstructionProvider implements BdfInstructionProvider {

    /**
     * The list is parsed once, at class load, from regex.txt next to this class. If reading fails,
     * class initialization throws InternalResourceException, so the provider cannot be used
     * without that resource.
     */
    private static final RegexList regexList;

    static {
        try {
            String regexText = IOUtils.toString(DesmographyBdfInstructionProvider.class.getResourceAsStream("regex.txt"), "UTF-8");
            regexList = RegexList.parse(regexText);
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

    public DesmographyBdfInstructionProvider() {

    }

    @Override
    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap) {
        // A null map means the path matches none of the patterns, so it is not an instruction of
        // this extension.
        Map<String, String> map = regexList.getMap(extensionPath);
        if (map == null) {
            return null;
        }
        // The handler is built for every matched path, but only the download branch reads from it.
        AnonymousRequestHandler requestHandler = AnonymousRequestHandler.init(bdfServer, requestMap);
        String type = map.get("type");
        switch (type) {
            case "json":
                return new JsonBdfInstruction(bdfServer, requestMap);
            case "edition":
                return new EditionBdfInstruction(bdfServer, requestMap);
            // Export needs both a name and a lang that parses, for example name "regions" with
            // lang "fr". A lang that Lang.parse rejects, or a name that getAtlas rejects, ends in
            // null rather than an error response.
            case "export": {
                String name = map.get("name");
                if (name == null) {
                    return null;
                }
                String langString = map.get("lang");
                if (langString == null) {
                    return null;
                }
                Lang lang;
                try {
                    lang = Lang.parse(langString);
                } catch (ParseException pe) {
                    return null;
                }
                try {
                    // The atlas is resolved while routing, so the instruction holds an atlas that
                    // already exists and runInstruction does not look it up again.
                    Atlas atlas = DesmographyUtils.getAtlas(bdfServer, name);
                    return new ExportBdfInstruction(atlas, lang);
                } catch (ErrorMessageException eme) {
                    return null;
                }
            }
            case "download": {
                // The version is found from a mandatory document plus a mandatory "extension"
                // parameter; getVersion turns a missing value into null.
                Version version = getVersion(requestHandler);
                if (version != null) {
                    return new DownloadBdfInstruction(bdfServer, version);
                } else {
                    return null;
                }
            }
            case "sync": {
                String name = map.get("name");
                if (name == null) {
                    return null;
                }
                try {
                    Atlas atlas = DesmographyUtils.getAtlas(bdfServer, name);
                    return new SyncBdfInstruction(atlas);
                } catch (ErrorMessageException eme) {
                    return null;
                }
            }
            default:
                return null;
        }
    }

    /**
     * The ErrorMessageException from either mandatory lookup is swallowed, so the caller only has
     * to test for null.
     */
    private static Version getVersion(AnonymousRequestHandler requestHandler) {
        try {
            Document document = requestHandler.getMandatoryDocument();
            String extension = requestHandler.getMandatoryParameter("extension");
            return document.getVersionByExtension(extension);
        } catch (ErrorMessageException bie) {
            return null;
        }
    }


    /**
     * Hands the whole request to ApiJsonProducerFactory, which reads its own parameters from the
     * request map. Like the edition instruction it returns a user need of 2, while the download,
     * export and sync instructions return 1.
     */
    private static class JsonBdfInstruction implements BdfInstruction {

        private final BdfServer bdfServer;
        private final RequestMap requestMap;

        private JsonBdfInstruction(BdfServer bdfServer, RequestMap requestMap) {
            this.requestMap = requestMap;
            this.bdfServer = bdfServer;
        }

        @Override
        public short getBdfUserNeed() {
            return 2;
        }

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            JsonProducer jsonProducer = ApiJsonProducerFactory.getJsonProducer(bdfServer, requestMap, bdfUser);
            return JsonResponseHandler.build(jsonProducer, requestMap)
                    .giveAccess(requestMap);
        }

    }


    /**
     * Applies an edition document, posted in the "xml" parameter, to the atlas named in the
     * "desmography" parameter. An ErrorMessageException from run becomes an ErrorJsonProducer
     * localized for the user, so validation and parse failures reach the client as a JSON error
     * body and not as an exception.
     */
    private static class EditionBdfInstruction implements BdfInstruction {

        private final BdfServer bdfServer;
        private final RequestMap requestMap;

        private EditionBdfInstruction(BdfServer bdfServer, RequestMap requestMap) {
            this.requestMap = requestMap;
            this.bdfServer = bdfServer;
        }

        @Override
        public short getBdfUserNeed() {
            return 2;
        }

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            JsonProducer jsonProducer;
            try {
                jsonProducer = run(bdfUser);
            } catch (ErrorMessageException eme) {
                MessageLocalisation messageLocalisation = BdfInstructionUtils.getMessageLocalisation(requestMap, bdfServer, bdfUser);
                jsonProducer = new ErrorJsonProducer(eme.getErrorMessage(), messageLocalisation);
            }
            return JsonResponseHandler.build(jsonProducer, requestMap)
                    .giveAccess(requestMap);
        }

        /**
         * The steps run in this order: require a session user, resolve the atlas, check that the
         * user administers its term thesaurus, parse the XML, read it into an AtlasEdition, check
         * the confirmation word if the engine requires one, then run the edition inside an edit
         * session. The engine is reached only after every earlier check has passed.
         */
        private JsonProducer run(BdfUser bdfUser) throws ErrorMessageException {
            if (bdfUser == null) {
                // A null user is reported to the client as an expired session.
                throw new ErrorMessageException("_ warning.session.expiredsession");
            }
            BdfParameters bdfParameters = new DefaultBdfParameters(bdfServer, bdfUser);
            String desmographyName = DesmographyUtils.getMandatoryValue(requestMap, "desmography");
            String xml = DesmographyUtils.getMandatoryValue(requestMap, "xml");
            Atlas atlas = DesmographyUtils.getAtlas(bdfServer, desmographyName);
            bdfParameters.checkSubsetAdmin(atlas.getTermThesaurus());
            DocumentBuilder documentBuilder = DOMUtils.newDocumentBuilder();
            // External entities are resolved to empty content
            documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            org.w3c.dom.Document document;
            try {
                document = documentBuilder.parse(new InputSource(new StringReader(xml)));
            } catch (SAXException saxe) {
                throw new ErrorMessageException("_ error.exception.xml.sax", "xml", saxe.getLocalizedMessage());
            } catch (IOException ioe) {
                // Parsing from a StringReader does no real I/O, so an IOException is treated as
                // impossible.
                throw new ShouldNotOccurException();
            }
            SourceLogsBuilder logsBuilder = new SourceLogsBuilder();
            EditionJsonProducer editionJsonProducer = new EditionJsonProducer(atlas, bdfUser.getWorkingLang(), bdfParameters.getMessageLocalisation());
            AtlasEditionBuilder atlasEditionBuilder = new AtlasEditionBuilder();
            // The log source is "XmlParse" while the DOM is read and is switched to
            // "EditionEngine" before the engine runs, so each log entry is tagged with the stage
            // that produced it.
            logsBuilder.setCurrentSource("XmlParse");
            AtlasEditionDOMReader.init(atlasEditionBuilder, atlas, logsBuilder)
                    .read(document.getDocumentElement());
            AtlasEdition atlasEdition = atlasEditionBuilder.toAtlasEdition();
            // For example, an edition word "alpha" matching an atlas word "alpha" passes. A
            // missing edition word, an atlas with no word, or "alpha" against "beta" each raise a
            // different error. The atlas word appears only as "***" in these messages and is never
            // sent back to the client.
            if (AtlasEditionEngine.needConfirmation(atlasEdition)) {
                String confirmationWord = atlasEdition.getConfirmationWord();
                if (confirmationWord == null) {
                    throw new ErrorMessageException("_ error.empty.xml.attribute", "confirmation-word", "edition");
                }
                String atlasConfirmationWord = AtlasUtils.getConfirmationWord(atlas);
                if (atlasConfirmationWord == null) {
                    throw new ErrorMessageException("_ error.unknown.xml.attributevalue", "***", "edition", "confirmation-word");
                }
                if (!confirmationWord.equals(atlasConfirmationWord)) {
                    throw new ErrorMessageException("_ error.wrong.xml.attributevalue", "***", "edition", "confirmation-word");
                }
            }
            AtlasEditionReport atlasEditionReport;
            // Locking on the server object runs this edition one at a time with any other code
            // that synchronizes on the same server. The try-with-resources closes the edit session
            // as soon as the engine returns or throws.
            synchronized (bdfServer) {
                try (EditSession editSession = bdfServer.initEditSession(bdfUser, "ext:Desmography")) {
                    logsBuilder.setCurrentSource("EditionEngine");
                    AtlasEditionEngine engine = new AtlasEditionEngine(atlas, bdfParameters, editSession.getFichothequeEditor(), logsBuilder);
                    atlasEditionReport = engine.runEdition(atlasEdition);
                }
            }
            // The producer created before parsing receives the logs from both stages, and the
            // report only after the edit session has closed.
            editionJsonProducer.setEditionLogs(logsBuilder.toSourceLogs());
            editionJsonProducer.setReport(atlasEditionReport);
            return editionJsonProducer;
        }
    }


    /**
     * Streams a document version with a MIME type guessed from the version's file name and the
     * default charset for that type. The download name is the document basename, a dot, then the
     * version extension: basename "map" with extension "pdf" gives "map.pdf".
     */
    private static class DownloadBdfInstruction implements BdfInstruction {

        private final BdfServer bdfServer;
        private final Version version;

        private DownloadBdfInstruction(BdfServer bdfServer, Version version) {
            this.bdfServer = bdfServer;
            this.version = version;
        }

        @Override
        public short getBdfUserNeed() {
            return 1;
        }

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            MimeTypeResolver mimeTypeResolver = bdfServer.getMimeTypeResolver();
            String mimeType = MimeTypeUtils.getMimeType(mimeTypeResolver, version.getFileName());
            String charset = MimeTypeUtils.getDefaultCharset(mimeType);
            StringBuilder buf = new StringBuilder();
            buf.append(version.getDocument().getBasename());
            buf.append('.');
            buf.append(version.getExtension());
            return DocStreamResponseHandler.init(new VersionDocStream(version, mimeType, charset))
                    .fileName(buf.toString());
        }

    }


    private static class ExportBdfInstruction implements BdfInstruction {

        private final Atlas atlas;
        private final Lang lang;

        private ExportBdfInstruction(Atlas atlas, Lang lang) {
            this.atlas = atlas;
            this.lang = lang;
        }

        @Override
        public short getBdfUserNeed() {
            return 1;
        }

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            // Writes the atlas as DSMD XML in the requested language, sent with an explicit
            // content type instead of the handler's default.
            return XmlResponseHandler.init(new DsmdXmlProducer(atlas, lang), "application/x-cybenix");
        }

    }


    private static class SyncBdfInstruction implements BdfInstruction {

        private final Atlas atlas;

        private SyncBdfInstruction(Atlas atlas) {
            this.atlas = atlas;
        }

        @Override
        public short getBdfUserNeed() {
            return 1;
        }

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            // No content type is passed here, unlike the export instruction, so the response uses
            // the XML handler's default.
            return XmlResponseHandler.init(new SyncXmlProducer(atlas));
        }


    }

}
