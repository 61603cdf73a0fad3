/*
 * Maps a JSON API request to the JsonProducer that will write the answer. getJsonProducer calls
 * getProducer, which reads the type parameter, resolves the atlas and the answer language, then
 * builds the producer for that type from further parameters. An ErrorMessageException thrown on
 * the way, for instance for an unknown type or term, becomes an ErrorJsonProducer localised for
 * the request and user. Unknown resources are not errors: they are gathered as warnings on the
 * resources producer.
 */
package fr.belradex.bdfext.desmography.producers.json.api;

import fr.belradex.bdfext.desmography.DesmographySpace;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.producers.json.ErrorJsonProducer;
import fr.belradex.bdfext.desmography.producers.json.WarningHandler;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.exportation.table.CellEngineUtils;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.TableExportUtils;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangsUtils;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;


/**
 * The JSON API of the atlases: the "type" parameter chooses the producer (metadata, grids,
 * index, summary with "term", terms with "terms", resources with "resources"); an error gives
 * an error answer.
 */
public final class ApiJsonProducerFactory {

    private ApiJsonProducerFactory() {
    }

    public static JsonProducer getJsonProducer(BdfServer bdfServer, RequestMap requestMap, BdfUser bdfUser) {
        try {
            // Only ErrorMessageException becomes an error answer; other exceptions reach the
            // caller.
            return getProducer(bdfServer, requestMap, bdfUser);
        } catch (ErrorMessageException eme) {
            return new ErrorJsonProducer(eme.getErrorMessage(), BdfInstructionUtils.getMessageLocalisation(requestMap, bdfServer, bdfUser));
        }
    }

    private static JsonProducer getProducer(BdfServer bdfServer, RequestMap requestMap, BdfUser bdfUser) throws ErrorMessageException {
        String type = DesmographyUtils.getMandatoryValue(requestMap, Parameters.TYPE);
        Atlas atlas = DesmographyUtils.getAtlas(bdfServer, requestMap);
        Lang lang = getLang(requestMap, atlas, bdfUser);
        switch (type) {
            case "metadata":
                return new MetadataJsonProducer(atlas, lang);
            case "grids":
                return new GridsJsonProducer(atlas, lang);
            case "index":
                return new IndexJsonProducer(atlas, lang);
            case "summary":
                // A permission summary is built only when there is a user; without one the summary
                // producer gets null.
                return new SummaryJsonProducer(atlas, getTerm(atlas, DesmographyUtils.getMandatoryValue(requestMap, Parameters.TERM)), lang, (bdfUser == null) ? null : new fr.belradex.bdfserver.api.roles.PermissionSummary(bdfServer, bdfUser));
            case "terms": {
                List<Motcle> terms = new ArrayList<Motcle>();
                // Tokens are split on commas and whitespace, so "12,ab 7" gives 12, ab and 7; a
                // single unknown term fails the whole request, unlike unknown resources.
                for (String token : DesmographyUtils.getMandatoryValue(requestMap, Parameters.TERMS).split("[,\\s]+")) {
                    terms.add(getTerm(atlas, token));
                }
                return new TermsJsonProducer(atlas, terms, lang);
            }
            case "resources": {
                WarningHandler warningHandler = new WarningHandler();
                warningHandler.setCurrentParameter(Parameters.RESOURCES);
                // The LinkedHashSet drops repeated resources while keeping request order.
                Set<SubsetItem> itemSet = new LinkedHashSet<SubsetItem>();
                for (String token : DesmographyUtils.getMandatoryValue(requestMap, Parameters.RESOURCES).split("[,\\s]+")) {
                    SubsetItem item = getResource(bdfServer, token);
                    // An unknown resource becomes a warning tied to the resources parameter, and
                    // the others are still answered.
                    if (item == null) {
                        warningHandler.addWarning("_ error.unknown.desmography.resource", token);
                    } else {
                        itemSet.add(item);
                    }
                }
                ResourcesJsonProducer producer = new ResourcesJsonProducer(atlas, itemSet, lang, true, getCellEngine(bdfServer, atlas, lang));
                producer.setWarningHandler(warningHandler);
                return producer;
            }
            default:
                // Any other type value, including a different letter case, is an error.
                throw new ErrorMessageException("_ error.unknown.parametervalue", Parameters.TYPE, type);
        }
    }

    /**
     * The "lang" parameter, else the user's working language, kept when the atlas has it; else
     * the first atlas language.
     */
    private static Lang getLang(RequestMap requestMap, Atlas atlas, BdfUser bdfUser) {
        Lang lang = null;
        String langString = requestMap.getParameter(Parameters.LANG);
        if (langString != null) {
            try {
                // An unparsable lang parameter is ignored, leaving the user's working language as
                // the fallback.
                lang = Lang.parse(langString.trim());
            } catch (ParseException pe) {
            }
        }
        if ((lang == null) && (bdfUser != null)) {
            lang = bdfUser.getWorkingLang();
        }
        // With no atlas languages, the chosen language is kept as is and fr is the last resort.
        if (atlas.getLangs().isEmpty()) {
            return (lang == null) ? Lang.build("fr") : lang;
        }
        // When checkLang finds no match, the first atlas language is used; for example a request
        // in de against atlas languages fr and en answers in fr if checkLang matches neither.
        Lang checked = (lang == null) ? null : LangsUtils.checkLang(lang, atlas.getLangs());
        return (checked == null) ? atlas.getLangs().get(0) : checked;
    }

    /**
     * The engine of the table export named by the atlas parameter desmography:tableexport, else
     * the engine of no column.
     */
    private static CellEngine getCellEngine(BdfServer bdfServer, Atlas atlas, Lang lang) {
        // The attribute's first value names the table export; a missing attribute or an unknown
        // export both give EMPTY_CELLENGINE.
        Attribute attribute = atlas.getTermThesaurus().getThesaurusMetadata().getAttributes().getAttribute(DesmographySpace.TABLEEXPORT_KEY);
        TableDef tableDef = (attribute == null) ? null : CellEngineUtils.getTableExportDef(bdfServer, attribute.getFirstValue());
        if (tableDef == null) {
            return TableExportUtils.EMPTY_CELLENGINE;
        }
        // The engine covers every corpus of the fichotheque, with the answer language in its
        // extraction context.
        return CellEngineUtils.newCellEngine(bdfServer, new ExtractionContext(bdfServer.getFichotheque(), lang), tableDef, bdfServer.getFichotheque().getCorpusList());
    }

    /**
     * A numeric value is only tried as an id, any other as an idalpha; an unresolved term throws
     * and fails the whole request.
     */
    private static Motcle getTerm(Atlas atlas, String value) throws ErrorMessageException {
        Motcle term;
        try {
            term = atlas.getTermThesaurus().getMotcleById(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            term = atlas.getTermThesaurus().getMotcleByIdalpha(value);
        }
        if (term == null) {
            throw new ErrorMessageException("_ error.wrong.id", value);
        }
        return term;
    }

    /**
     * "corpus/id", for example "news/3"; null when unknown.
     */
    private static SubsetItem getResource(BdfServer bdfServer, String token) {
        // Split at the first slash, so in "a/b/c" the id part "b/c" does not parse and the result
        // is null.
        int idx = token.indexOf('/');
        if (idx == -1) {
            return null;
        }
        Corpus corpus = bdfServer.getFichotheque().getCorpus(token.substring(0, idx));
        if (corpus == null) {
            return null;
        }
        try {
            return corpus.getFicheMetaById(Integer.parseInt(token.substring(idx + 1)));
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

}
