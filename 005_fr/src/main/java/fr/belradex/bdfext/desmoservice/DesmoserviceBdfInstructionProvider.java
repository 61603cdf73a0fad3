/*
 * Turns requests under the extension's path into server instructions. A static regex list, loaded
 * once from regex.txt, maps the path to named values. The "type" value selects a JSON query, an
 * XML export of one named atlas, or an edition that applies submitted XML to an atlas. No
 * instruction is returned unless the shared context reports init state 1. Exports and editions
 * look the atlas up through the context's Desmographie cache. Editions parse the XML into an
 * AtlasEdition, run it inside a server edit session, and answer with JSON carrying the collected
 * logs; parameter problems become an error JSON rather than an exception.
 */
package fr.belradex.bdfext.desmoservice;

import fr.belradex.bdfext.desmoservice.api.AtlasEdition;
import fr.belradex.bdfext.desmoservice.api.Desmographie;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlas;
import fr.belradex.bdfext.desmoservice.atlas.engines.BdfAtlasEditionEngine;
import fr.belradex.bdfext.desmoservice.atlas.export.DsmdXmlProducer;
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
import net.cybenix.atlas.conf.StringMapConf;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.json.producers.ErrorJsonProducer;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.json.CommonJson;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.logging.SourceLog;
import net.ixsavex.util.logging.SourceLogs;
import net.ixsavex.util.logging.SourceLogsBuilder;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.primitives.Ranges;
import net.ixsavex.util.regex.RegexList;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.script.ScriptFamily;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.JsonResponseHandler;
import net.ixsavex.util.servlets.handlers.XmlResponseHandler;
import net.ixsavex.util.text.LangFilter;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DesmoserviceBdfInstructionProvider implements BdfInstructionProvider {

    private final DesmoserviceContext desmoserviceContext;
    private static final RegexList regexList;

    static {
        try {
            String regexText = IOUtils.toString(DesmoserviceBdfInstructionProvider.class.getResourceAsStream("regex.txt"), "UTF-8");
            regexList = RegexList.parse(regexText);
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

    public DesmoserviceBdfInstructionProvider(DesmoserviceContext desmoserviceContext) {
        this.desmoserviceContext = desmoserviceContext;
    }

    @Override
    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap) {
        if (desmoserviceContext.getInitState() != 1) {
            return null;
        }
        // Null means the path matches no pattern in regex.txt. Otherwise the map holds the named
        // values of the match, of which type, name and lang are read here.
        Map<String, String> map = regexList.getMap(extensionPath);
        if (map == null) {
            return null;
        }
        String type = map.get("type");
        if (type.equals("json")) {
            return new JsonBdfInstruction(bdfServer, desmoserviceContext, requestMap);
        } else if (type.equals("export")) {
            // An export needs both a name and a lang in the path. A lang that Lang.parse rejects,
            // or a name with no Desmographie, also yields null, so the request is not handled
            // here.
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
            Desmographie desmographie = desmoserviceContext.getDesmoserviceCache().getDesmographie(name);
            if (desmographie == null) {
                return null;
            }
            return new ExportBdfInstruction(desmographie, requestMap, lang, desmoserviceContext);
        } else if (type.equals("edition")) {
            return new EditionBdfInstruction(bdfServer, desmoserviceContext, requestMap);
        } else {
            return null;
        }
    }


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
            // All query parameters are interpreted by JsonProducerFactory; this class only wraps
            // the producer in a JSON response.
            JsonProducer jsonProducer = JsonProducerFactory.getJsonProducer(bdfServer, desmoserviceContext, requestMap);
            return JsonResponseHandler.build(jsonProducer, requestMap);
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
            String script = requestMap.getParameter("script");
            // Without a script parameter, scriptFamily stays null and is passed to the producer as
            // such.
            ScriptFamily scriptFamily = null;
            if (script != null) {
                scriptFamily = desmoserviceContext.getScriptFamilyProvider().getScriptFamily(script);
            }
            Atlas atlas = desmographie.getAtlas();
            StringMapConf conf = DesmoserviceUtils.checkConf(requestMap, desmographie.getSessionConf());
            // Set after checkConf has built the configuration from the request and the session
            // defaults, so the language from the path is stored under lang.current last.
            conf.put("lang.current", lang.toString());
            return XmlResponseHandler.init(new DsmdXmlProducer(atlas, conf, atlasFilter, scriptFamily), "application/x-cybenix");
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

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            JsonProducer jsonProducer;
            try {
                jsonProducer = runInstruction();
            } catch (ParameterErrorException pee) {
                jsonProducer = new ErrorJsonProducer(pee.getErrorKey(), pee.getParameter(), pee.getValue());
            }
            return JsonResponseHandler.build(jsonProducer, requestMap);
        }

        /**
         * Steps run in a fixed order: mandatory parameters, atlas lookup, XML parse, reading the
         * document into an AtlasEdition against the atlas, then applying it. Reading and applying
         * both log into one SourceLogsBuilder, under the sources XmlParse and EditionEngine, and
         * those logs are attached to the returned producer.
         */
        private JsonProducer runInstruction() {
            String desmo = getMandatoryValue(requestMap, "desmo");
            String xml = getMandatoryValue(requestMap, "xml");
            Desmographie desmographie = desmoserviceContext.getDesmoserviceCache().getDesmographie(desmo);
            if (desmographie == null) {
                throw new ParameterErrorException("unknownParameterValue", "desmo", desmo);
            }
            DocumentBuilder documentBuilder = DOMUtils.newDocumentBuilder();
            // external entities of the submitted XML are never resolved
            documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document;
            try {
                document = documentBuilder.parse(new InputSource(new StringReader(xml)));
            } catch (SAXException saxe) {
                throw new ParameterErrorException("malformedParameterValue", "xml", saxe.getLocalizedMessage());
            } catch (IOException ioe) {
                // Parsing from an in-memory StringReader is not expected to raise IOException.
                throw new ShouldNotOccurException();
            }
            SourceLogsBuilder logsBuilder = new SourceLogsBuilder();
            // Log messages are localised in the server's default working language, not the
            // requesting user's.
            EditionJsonProducer editionJsonProducer = new EditionJsonProducer(bdfServer.getL10nManager().getMessageLocalisation(bdfServer.getDefaultWorkingLang()));
            AtlasEditionBuilder atlasEditionBuilder = new AtlasEditionBuilder();
            logsBuilder.setCurrentSource("XmlParse");
            AtlasEditionDOMReader atlasEditionDOMReader = new AtlasEditionDOMReader(atlasEditionBuilder, desmographie.getAtlas(), logsBuilder);
            atlasEditionDOMReader.fillAtlasEdition(document.getDocumentElement());
            AtlasEdition atlasEdition = atlasEditionBuilder.toAtlasEdition();
            // Locking on the server serialises these editions with any other code holding the same
            // monitor. The try-with-resources closes the edit session even when the engine throws.
            synchronized (bdfServer) {
                try (EditSession editSession = bdfServer.initEditSession("ext:Desmoservice")) {
                    logsBuilder.setCurrentSource("EditionEngine");
                    // The cast relies on the cache wrapping a BdfAtlas in every Desmographie it
                    // builds.
                    BdfAtlasEditionEngine engine = new BdfAtlasEditionEngine((BdfAtlas) desmographie.getAtlas(), bdfServer, editSession.getFichothequeEditor(), logsBuilder);
                    engine.runEdition(atlasEdition);
                }
            }
            editionJsonProducer.editionLogs = logsBuilder.toSourceLogs();
            return editionJsonProducer;
        }

    }

    /**
     * Returns the named request parameter. It throws ParameterErrorException with key
     * missingParameter when the parameter is absent, and emptyParameter when it is an empty
     * string.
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
     * Holds the logs of one edition; editionLogs stays null until runInstruction assigns it after
     * the edit session ends.
     */
    private static class EditionJsonProducer implements JsonProducer {

        private String message;
        private SourceLogs editionLogs = null;
        private MessageLocalisation messageLocalisation;

        private EditionJsonProducer(MessageLocalisation messageLocalisation) {
            this.messageLocalisation = messageLocalisation;
        }

        @Override
        public void writeJson(Appendable appendable) throws IOException {
            JSONWriter jw = new JSONWriter(appendable);
            jw.object();
            jw.key("message");
            jw.value("R\u00e9ussi !");
            if (editionLogs != null) {
                jw.key("logs");
                jw.array();
                for (SourceLog sourceLog : editionLogs) {
                    jw.object();
                    CommonJson.properties(jw, sourceLog, messageLocalisation);
                    jw.endObject();
                }
                jw.endArray();
            }
            jw.endObject();
        }

    }


    /**
     * Keeps every language and full content, and accepts a descripteur only when its code lies in
     * the parsed ranges.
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
