/*
 * Maps request paths under the extension to instructions that serve JSON, export an atlas, or
 * apply an XML edition to it. getBdfInstruction matches the path against patterns loaded from
 * regex.txt, and the captured type picks one of three instruction classes; it returns null unless
 * the shared context reports init state 1. Export builds an atlas filter and a conf from request
 * parameters and hands them to DsmdResponseHandler. Edition parses the posted XML into an
 * AtlasEdition and runs it inside an edit session, reporting parameter problems as an error JSON.
 */
package fr.belradex.bdfext.desmoservice;

import fr.belradex.bdfext.desmoservice.api.AtlasEdition;
import fr.belradex.bdfext.desmoservice.api.Desmographie;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlas;
import fr.belradex.bdfext.desmoservice.atlas.engines.BdfAtlasEditionEngine;
import fr.belradex.bdfext.desmoservice.atlas.export.DsmdResponseHandler;
import fr.belradex.bdfext.desmoservice.edition.AtlasEditionBuilder;
import fr.belradex.bdfext.desmoservice.edition.AtlasEditionDOMReader;
import fr.belradex.bdfext.desmoservice.json.JsonProducerFactory;
import fr.belradex.bdfext.desmoservice.json.ParameterErrorException;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasFilter;
import net.cybenix.atlas.AtlasUtils;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.json.producers.ErrorJsonProducer;
import net.fichotheque.utils.EditOriginUtils;
import net.ixsavex.util.conf.StringMapConf;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.logging.LogUtils;
import net.ixsavex.util.logging.MessageLog;
import net.ixsavex.util.logging.MessageLogBuilder;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.primitives.Ranges;
import net.ixsavex.util.regex.RegexList;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.script.ScriptFamily;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ServletUtils;
import net.ixsavex.util.text.LangFilter;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DesmoserviceBdfInstructionProvider implements BdfInstructionProvider {

    /**
     * Loaded once when the class initialises, so an unreadable regex.txt makes the class itself
     * fail with InternalResourceException rather than failing one request at a time.
     */
    private static final RegexList regexList;

    static {
        try {
            String s = IOUtils.toString(DesmoserviceBdfInstructionProvider.class.getResourceAsStream("regex.txt"), "UTF-8");
            regexList = RegexList.parse(s);
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

    private final DesmoserviceContext desmoserviceContext;

    public DesmoserviceBdfInstructionProvider(DesmoserviceContext desmoserviceContext) {
        this.desmoserviceContext = desmoserviceContext;
    }

    @Override
    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap) {
        if (desmoserviceContext.getInitState() != 1) {
            return null;
        }
        Map<String, String> map = regexList.getMap(extensionPath);
        if (map == null) {
            return null;
        }
        // The matching pattern is expected to capture a type group; name and lang are read only
        // for export.
        String type = map.get("type");
        if (type.equals("json")) {
            return new JsonBdfInstruction(bdfServer, desmoserviceContext, requestMap);
        } else if (type.equals("export")) {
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
            // An unknown export name ends here with null, whereas edition reports an unknown desmo
            // as an error JSON.
            Desmographie desmographie = desmoserviceContext.getDesmoserviceCache().getDesmographie(name);
            if (desmographie == null) {
                return null;
            }
            return new ExportBdfInstruction(desmographie, requestMap, lang, desmoserviceContext);
        } else if (type.equals("edition")) {
            return new EditionBdfInstruction(bdfServer, desmoserviceContext, requestMap);
        }
        return null;
    }


    /**
     * Delegates entirely to JsonProducerFactory, which reads the request itself; the optional
     * callback parameter is handed to ServletUtils.wrap together with the producer.
     */
    private static class JsonBdfInstruction implements BdfInstruction, BdfInstructionConstants {

        private final BdfServer bdfServer;
        private final RequestMap requestMap;
        private final DesmoserviceContext desmoserviceContext;

        private JsonBdfInstruction(BdfServer bdfServer, DesmoserviceContext desmoserviceContext, RequestMap requestMap) {
            this.bdfServer = bdfServer;
            this.requestMap = requestMap;
            this.desmoserviceContext = desmoserviceContext;
        }

        @Override
        public short getBdfUserNeed() {
            return 1;
        }

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            JsonProducer jsonProducer = JsonProducerFactory.getJsonProducer(bdfServer, desmoserviceContext, requestMap);
            return ServletUtils.wrap(jsonProducer, requestMap.getParameter("callback"));
        }

    }


    private static class ExportBdfInstruction implements BdfInstruction, BdfInstructionConstants {

        private final Desmographie desmographie;
        private final RequestMap requestMap;
        private final Lang lang;
        private final DesmoserviceContext desmoserviceContext;

        private ExportBdfInstruction(Desmographie desmographie, RequestMap requestMap, Lang lang, DesmoserviceContext desmoserviceContext) {
            this.desmographie = desmographie;
            this.requestMap = requestMap;
            this.lang = lang;
            this.desmoserviceContext = desmoserviceContext;
        }

        @Override
        public short getBdfUserNeed() {
            return 1;
        }

        /**
         * mode=modele takes precedence and gives the structure-only filter even when desc-range is
         * present. Otherwise a desc-range that parses as positive ranges restricts descripteurs by
         * code; one that does not parse falls back to accepting everything, as does a request with
         * neither parameter. Example: mode=full with an unparsable desc-range exports the whole
         * atlas.
         */
        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            AtlasFilter atlasFilter;
            String mode = requestMap.getParameter("mode");
            String descRange = requestMap.getParameter("desc-range");
            if ((mode != null) && (mode.equals("modele"))) {
                atlasFilter = AtlasUtils.ONLYSTRUCTURE_ATLASFILTER;
            } else if (descRange != null) {
                Ranges ranges = RangeUtils.positiveRangeParse(descRange);
                if (ranges != null) {
                    atlasFilter = new RangeListAtlasFilter(ranges);
                } else {
                    atlasFilter = AtlasUtils.ACCEPTALL_ATLASFILTER;
                }
            } else {
                atlasFilter = AtlasUtils.ACCEPTALL_ATLASFILTER;
            }
            // With no script parameter the family stays null and is passed to the handler as null.
            String script = requestMap.getParameter("script");
            ScriptFamily scriptFamily = null;
            if (script != null) {
                scriptFamily = desmoserviceContext.getScriptFamilyProvider().getScriptFamily(script);
            }
            Atlas atlas = desmographie.getAtlas();
            // lang.current is put after checkConf, so the language taken from the path replaces
            // any value under that key that came from the request or the session conf.
            StringMapConf conf = DesmoserviceUtils.checkConf(requestMap, desmographie.getSessionConf());
            conf.put("lang.current", lang.toString());
            return new DsmdResponseHandler(atlas, conf, atlasFilter, scriptFamily);
        }

    }


    private static class EditionBdfInstruction implements BdfInstruction, BdfInstructionConstants {

        private final BdfServer bdfServer;
        private final RequestMap requestMap;
        private final DesmoserviceContext desmoserviceContext;

        private EditionBdfInstruction(BdfServer bdfServer, DesmoserviceContext desmoserviceContext, RequestMap requestMap) {
            this.bdfServer = bdfServer;
            this.requestMap = requestMap;
            this.desmoserviceContext = desmoserviceContext;
        }

        @Override
        public short getBdfUserNeed() {
            return 1;
        }

        /**
         * Only ParameterErrorException becomes an error JSON carrying its key, parameter and
         * value; any other exception raised while parsing or editing propagates.
         */
        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            JsonProducer jsonProducer;
            try {
                jsonProducer = runInstruction();
            } catch (ParameterErrorException pee) {
                jsonProducer = new ErrorJsonProducer(pee.getErrorKey(), pee.getParameter(), pee.getValue());
            }
            return ServletUtils.wrap(jsonProducer, requestMap.getParameter("callback"));
        }

        /**
         * Both parameters are checked and the desmographie resolved before any parsing, and the
         * XML is fully read into an AtlasEdition before an edit session opens, so a rejected
         * request never opens a session. Messages from reading and from the engine share one log
         * builder, labelled "XmlParse" and "EditionEngine" through the current URI.
         */
        private JsonProducer runInstruction() {
            String desmo = getMandatoryValue(requestMap, "desmo");
            String xml = getMandatoryValue(requestMap, "xml");
            Desmographie desmographie = desmoserviceContext.getDesmoserviceCache().getDesmographie(desmo);
            if (desmographie == null) {
                throw new ParameterErrorException("unknownParameterValue", "desmo", desmo);
            }
            DocumentBuilder documentBuilder = DOMUtils.newDocumentBuilder();
            // External entities are never resolved from request XML
            documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document;
            try {
                document = documentBuilder.parse(new InputSource(new StringReader(xml)));
            } catch (SAXException saxe) {
                throw new ParameterErrorException("malformedParameterValue", "xml", saxe.getLocalizedMessage());
            } catch (IOException ioe) {
                // Parsing from an in-memory StringReader is not expected to raise IOException,
                // hence it is treated as impossible.
                throw new ShouldNotOccurException();
            }
            MessageLogBuilder logBuilder = new MessageLogBuilder();
            EditionJsonProducer editionJsonProducer = new EditionJsonProducer();
            AtlasEditionBuilder atlasEditionBuilder = new AtlasEditionBuilder();
            logBuilder.setCurrentURI("XmlParse");
            AtlasEditionDOMReader atlasEditionDOMReader = new AtlasEditionDOMReader(atlasEditionBuilder, desmographie.getAtlas(), logBuilder);
            atlasEditionDOMReader.fillAtlasEdition(document.getDocumentElement());
            AtlasEdition atlasEdition = atlasEditionBuilder.toAtlasEdition();
            // Synchronizing on bdfServer serializes this edition with any other code locking the
            // same server object; the session is opened, used and closed inside the lock.
            synchronized (bdfServer) {
                EditSession editSession = bdfServer.initEditSession(EditOriginUtils.newEditOrigin("ext:Desmoservice"));
                logBuilder.setCurrentURI("EditionEngine");
                // The cast holds because the cache creates every Desmographie with a BdfAtlas.
                BdfAtlasEditionEngine engine = new BdfAtlasEditionEngine((BdfAtlas) desmographie.getAtlas(), bdfServer, editSession.getFichothequeEditor(), logBuilder);
                engine.runEdition(atlasEdition);
                bdfServer.closeEditSession(editSession);
            }
            editionJsonProducer.messageLog = logBuilder.toMessageLog();
            return editionJsonProducer;
        }

    }

    /**
     * Separates an absent parameter (missingParameter) from an empty one (emptyParameter). Only
     * the empty string counts as empty, so a value of a single space is returned as is.
     */
    private static String getMandatoryValue(RequestMap requestMap, String paramName) {
        String value = requestMap.getParameter(paramName);
        if (value == null) {
            throw new ParameterErrorException("missingParameter", paramName);
        }
        if (value.isEmpty()) {
            throw new ParameterErrorException("emptyParameter", paramName);
        }
        return value;
    }


    /**
     * Writes an object with a fixed success message and, when a log has been set, a "log" key
     * holding the log rendered as text by LogUtils; runInstruction sets the log after each
     * completed edition.
     */
    private static class EditionJsonProducer implements JsonProducer {

        private String message;
        private MessageLog messageLog = null;

        @Override
        public void writeJson(Appendable appendable) throws IOException {
            JSONWriter jsonWriter = new JSONWriter(appendable);
            jsonWriter.object();
            jsonWriter.key("message");
            jsonWriter.value("Réussi !");
            if (messageLog != null) {
                jsonWriter.key("log");
                jsonWriter.value(LogUtils.toString(messageLog));
            }
            jsonWriter.endObject();
        }

    }


    /**
     * Accepts a descripteur only when its code lies in the parsed desc-range ranges, never limits
     * output to structure, and accepts every language. Example: ranges covering 1 to 5 accept code
     * 3 and reject code 7.
     */
    private static class RangeListAtlasFilter implements AtlasFilter {

        private final Ranges ranges;

        private RangeListAtlasFilter(Ranges ranges) {
            this.ranges = ranges;
        }

        @Override
        public boolean onlyStructure() {
            return false;
        }

        @Override
        public LangFilter getLangFilter() {
            return AtlasUtils.ACCEPTALL_LANGFILTER;
        }

        @Override
        public boolean acceptDescripteur(Descripteur descripteur) {
            return ranges.contains(descripteur.getCode());
        }

    }

}
