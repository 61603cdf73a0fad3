/*
 * Turns an HTTP-style parameter map into a JSON producer for one desmographie, chosen by the
 * "type" parameter among ventilation, structure, familles, lexiedistribution and terms. The public
 * entry point resolves the mandatory "type" and "desmo" values, then dispatches to one builder per
 * type. Each builder reads its own parameters and resolves field filters, famille selections,
 * language and ventilation roots through shared private helpers. Any invalid input is raised as a
 * ParameterErrorException, which the entry point turns into an ErrorJsonProducer. A WarningHandler
 * created per call can attach collected warnings to whichever producer comes out.
 */
package fr.belradex.bdfext.desmoservice.json;

import fr.belradex.bdfext.desmoservice.DesmoserviceUtils;
import fr.belradex.bdfext.desmoservice.api.Desmographie;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;
import fr.belradex.bdfext.desmoservice.tools.SearchEngine;
import fr.belradex.bdfserver.api.BdfServer;

import java.text.ParseException;
import java.util.Collection;
import java.util.TreeMap;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasURI;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.conf.Conf;
import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.json.api.FamilleSelection;
import net.cybenix.atlas.json.api.FieldFilter;
import net.cybenix.atlas.json.producers.AbstractJsonProducer;
import net.cybenix.atlas.json.producers.ErrorJsonProducer;
import net.cybenix.atlas.json.producers.FamillesJsonProducer;
import net.cybenix.atlas.json.producers.LexieDistributionJsonProducer;
import net.cybenix.atlas.json.producers.StructureJsonProducer;
import net.cybenix.atlas.json.producers.TermsJsonProducer;
import net.cybenix.atlas.json.producers.VentilationJsonProducer;
import net.cybenix.atlas.json.tools.FamilleSelectionBuilder;
import net.cybenix.atlas.json.tools.FieldFilterBuilder;
import net.cybenix.atlas.session.ConfLiaisonFilter;
import net.cybenix.atlas.session.SessionUtils;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.tools.ventilation.DefaultVentilationFactory;
import net.cybenix.atlas.ventilation.LiaisonFilter;
import net.cybenix.atlas.ventilation.UnsupportedVentilationNameException;
import net.cybenix.atlas.ventilation.UnsupportedVentilationRootException;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationFactory;
import net.cybenix.atlas.ventilation.VentilationName;
import net.cybenix.atlas.ventilation.VentilationParameters;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.Comparators;
import net.ixsavex.util.conditions.ConditionsUtils;
import net.ixsavex.util.conditions.TextCondition;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.net.UUIDURI;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

import static fr.belradex.bdfext.desmoservice.json.Parameters.*;


public class JsonProducerFactory {

    private JsonProducerFactory() {
    }

    /**
     * Only ParameterErrorException is turned into an error producer; any other runtime exception
     * raised while building escapes to the caller. Warnings are attached only when at least one
     * was recorded and the request also sets the "warnings" flag, so a request without that flag
     * gets no warning list even if warnings exist.
     */
    public static JsonProducer getJsonProducer(BdfServer bdfServer, DesmoserviceContext desmoserviceContext, RequestMap requestMap) {
        WarningHandler warningHandler = new WarningHandler();
        AbstractJsonProducer abstractJsonProducer;
        try {
            abstractJsonProducer = getJsonProducer(bdfServer, desmoserviceContext, requestMap, warningHandler);
        } catch (ParameterErrorException pee) {
            abstractJsonProducer = new ErrorJsonProducer(pee.getErrorKey(), pee.getParameter(), pee.getValue());
        }
        if (!warningHandler.isEmpty()) {
            if (requestMap.isTrue(WARNINGS)) {
                abstractJsonProducer.setWarningList(warningHandler.toWarningList());
            }
        }
        return abstractJsonProducer;
    }

    /**
     * Both "type" and "desmo" must be present and non-empty, and "desmo" must name a desmographie
     * known to the context's cache, before any type is considered. Matching of "type" is exact and
     * case-sensitive. For example, "Terms" is rejected as unknownParameterValue on "type". A new
     * ventilation factory is built on each ventilation request from the context's script family
     * provider.
     */
    private static AbstractJsonProducer getJsonProducer(BdfServer bdfServer, DesmoserviceContext desmoserviceContext, RequestMap requestMap, WarningHandler warningHandler) {
        String type = getMandatoryValue(requestMap, TYPE);
        String desmo = getMandatoryValue(requestMap, DESMO);
        Desmographie desmographie = desmoserviceContext.getDesmoserviceCache().getDesmographie(desmo);
        if (desmographie == null) {
            throw new ParameterErrorException("unknownParameterValue", DESMO, desmo);
        }
        if (type.equals("ventilation")) {
            VentilationFactory ventilationFactory = new DefaultVentilationFactory(desmoserviceContext.getScriptFamilyProvider());
            return getVentilationJsonProducer(requestMap, ventilationFactory, desmographie);
        } else if (type.equals("structure")) {
            return getStructureJsonProducer(requestMap, desmographie);
        } else if (type.equals("familles")) {
            return getFamillesJsonProducer(requestMap, desmographie);
        } else if (type.equals("lexiedistribution")) {
            return getLexieDistributionJsonProducer(requestMap, desmographie);
        } else if (type.equals("terms")) {
            return getTermsJsonProducer(bdfServer, requestMap, desmoserviceContext, desmographie);
        } else {
            throw new ParameterErrorException("unknownParameterValue", TYPE, type);
        }
    }

    /**
     * The "lang" parameter is required in both branches, because getLang runs before the branch on
     * "q". With "q" present, a non-empty value is parsed as a simple text condition and handed to
     * the search engine with the famille selection. A "q" that is present but empty fails as
     * emptyParameter.
     */
    private static AbstractJsonProducer getTermsJsonProducer(BdfServer bdfServer, RequestMap requestMap, DesmoserviceContext desmoserviceContext, Desmographie desmographie) {
        String qParameter = requestMap.getParameter(Q);
        FamilleSelection familleSelection = getFamilleSelection(requestMap, desmographie.getAtlas());
        Lang lang = getLang(requestMap);
        Collection<Term> termCollection;
        if (qParameter != null) {
            TextCondition condition = ConditionsUtils.parseSimpleCondition(getMandatoryValue(requestMap, Q));
            termCollection = SearchEngine.search(bdfServer, desmoserviceContext, desmographie, condition, lang, familleSelection);
        } else {
            // Without a query, the method lists every descripteur motcle whose idalpha starts with
            // the desmographie name and a slash. For example, desmo "geo" keeps "geo/river" and
            // skips "geology". Each kept motcle is mapped to its atlas term, and motcles with no
            // matching term are dropped.
            Atlas atlas = desmographie.getAtlas();
            String prefix = desmographie.getName() + "/";
            Thesaurus descripteurThesaurus = desmoserviceContext.getCoreAliasHolder().getThesaurus("descripteur");
            // The TreeMap orders terms by motcle label in the requested language. Under TreeMap
            // rules, motcles that the comparator treats as equal share one entry, and the later
            // one's term replaces the earlier.
            TreeMap<Motcle, Term> termMap = new TreeMap<Motcle, Term>(Comparators.label(lang));
            for (Motcle motcle : descripteurThesaurus.getMotcleList()) {
                if (motcle.getIdalpha().startsWith(prefix)) {
                    int code = BdfAtlasUtils.getTermCode(motcle, (short) 1);
                    Term term = atlas.getTerm(code);
                    if (term != null) {
                        termMap.put(motcle, term);
                    }
                }
            }
            termCollection = termMap.values();
        }
        FieldFilter termFieldFilter = getFieldFilter(requestMap, "");
        if (termFieldFilter == null) {
            termFieldFilter = FieldFilterBuilder.DEFAULT_FIELDFILTER;
        }
        return new TermsJsonProducer(termCollection, termFieldFilter);
    }

    /**
     * Field filters cascade in two steps. The suffixed parameter, for example "fields_root", is
     * used first; otherwise the plain "fields" value applies; otherwise the library default. So a
     * request with only "fields" gives root, secteur and liaison the same filter.
     */
    private static AbstractJsonProducer getVentilationJsonProducer(RequestMap requestMap, VentilationFactory ventilationFactory, Desmographie desmographie) {
        String name = getMandatoryValue(requestMap, NAME);
        FieldFilter defaultFieldFilter = getFieldFilter(requestMap, "");
        if (defaultFieldFilter == null) {
            defaultFieldFilter = FieldFilterBuilder.DEFAULT_FIELDFILTER;
        }
        FieldFilter rootFieldFilter = getFieldFilter(requestMap, ROOT_SUFFIX);
        if (rootFieldFilter == null) {
            rootFieldFilter = defaultFieldFilter;
        }
        FieldFilter secteurFieldFilter = getFieldFilter(requestMap, SECTEUR_SUFFIX);
        if (secteurFieldFilter == null) {
            secteurFieldFilter = defaultFieldFilter;
        }
        FieldFilter liaisonFieldFilter = getFieldFilter(requestMap, LIAISON_SUFFIX);
        if (liaisonFieldFilter == null) {
            liaisonFieldFilter = defaultFieldFilter;
        }
        // The conf checked against the request is used for the home root lookup and the liaison
        // filter. The "home" ventilation name is resolved later from the desmographie's own
        // session conf instead.
        Conf conf = DesmoserviceUtils.checkConf(requestMap, desmographie.getSessionConf());
        Atlas atlas = desmographie.getAtlas();
        Term term = null;
        // "root_uri" takes precedence. When it is present, "root_code" is not read at all.
        String root = requestMap.getParameter(ROOT_URI);
        if (root != null) {
            // The literal "home" is resolved through the conf key "home.ventilationroot". A conf
            // value that yields no term is reported as wrongHomeValue, carrying the conf value
            // rather than the request value.
            if (root.equals("home")) {
                String ventilationRootString = conf.getString("home.ventilationroot");
                term = SessionUtils.getHomeTerm(ventilationRootString, atlas);
                if (term == null) {
                    throw new ParameterErrorException("wrongHomeValue", ROOT_URI, ventilationRootString);
                }
            } else {
                try {
                    UUIDURI uri = UUIDURI.parse(root);
                    term = AtlasURI.parse(atlas, uri);
                } catch (ParseException pe) {
                    throw new ParameterErrorException("malformedParameterValue", ROOT_URI, root);
                }
                if (term == null) {
                    throw new ParameterErrorException("unknownParameterValue", ROOT_URI, root);
                }
            }
        } else {
            // The variable root is reused here, so later error messages always carry whichever
            // root string was actually used. If neither parameter is given, the error names both
            // of them, joined by a vertical bar.
            root = requestMap.getParameter(ROOT_CODE);
            if (root == null) {
                throw new ParameterErrorException("missingParameter", ROOT_URI + "|" + ROOT_CODE);
            }
            try {
                // The code must be a plain decimal int. For example, "42" looks up term 42, while
                // "4x" or an out-of-range number fails as malformedParameterValue.
                int code = Integer.parseInt(root);
                term = atlas.getTerm(code);
            } catch (NumberFormatException nfe) {
                throw new ParameterErrorException("malformedParameterValue", ROOT_CODE, root);
            }
            if (term == null) {
                throw new ParameterErrorException("unknownParameterValue", ROOT_CODE, root);
            }
        }
        VentilationName ventilationName = getVentilationName(desmographie, NAME, name);
        LiaisonFilter liaisonFilter = new ConfLiaisonFilter(atlas, conf);
        VentilationParameters ventilationParameters = new InternalVentilationParameters(atlas, term, liaisonFilter, conf, ventilationName);
        Ventilation ventilation = null;
        // Factory rejections are mapped back onto request parameters. An unsupported name blames
        // "name", and an unsupported root blames the combined root parameter with the root string.
        try {
            ventilation = ventilationFactory.getVentilation(ventilationParameters);
        } catch (UnsupportedVentilationNameException uvne) {
            throw new ParameterErrorException("unknownParameterValue", NAME, name);
        } catch (UnsupportedVentilationRootException uvre) {
            throw new ParameterErrorException("unexpectedParameterValue", ROOT_URI + "|" + ROOT_CODE, root);
        }
        // A positive ratio asks for geometry. The faisceau spans the full circle from 0 to 2π and
        // is resized around the origin with that ratio. A ratio of zero, a negative ratio or NaN
        // leaves the faisceau null, so the producer gets no layout.
        double xyRatio = getXYRatio(requestMap);
        FaisceauAngulaire faisceau = null;
        if (xyRatio > 0) {
            faisceau = new FaisceauAngulaire(ventilation, 0.0, Math.PI * 2);
            faisceau.redim(new CartesianPoint(0, 0), xyRatio);
        }
        return new VentilationJsonProducer(ventilation, faisceau, rootFieldFilter, secteurFieldFilter, liaisonFieldFilter);
    }

    /**
     * The structure output needs only the atlas and the plain "fields" filter, or the library
     * default when "fields" is absent.
     */
    private static AbstractJsonProducer getStructureJsonProducer(RequestMap requestMap, Desmographie desmographie) {
        Atlas atlas = desmographie.getAtlas();
        FieldFilter fieldFilter = getFieldFilter(requestMap, "");
        if (fieldFilter == null) {
            fieldFilter = FieldFilterBuilder.DEFAULT_FIELDFILTER;
        }
        return new StructureJsonProducer(atlas, fieldFilter);
    }

    /**
     * The famille and descripteur filters each fall back to the plain "fields" filter, then to the
     * library default, in the same way as the ventilation filters.
     */
    private static AbstractJsonProducer getFamillesJsonProducer(RequestMap requestMap, Desmographie desmographie) {
        Atlas atlas = desmographie.getAtlas();
        FieldFilter defaultFieldFilter = getFieldFilter(requestMap, "");
        if (defaultFieldFilter == null) {
            defaultFieldFilter = FieldFilterBuilder.DEFAULT_FIELDFILTER;
        }
        FieldFilter familleFieldFilter = getFieldFilter(requestMap, FAMILLE_SUFFIX);
        if (familleFieldFilter == null) {
            familleFieldFilter = defaultFieldFilter;
        }
        FieldFilter descripteurFieldFilter = getFieldFilter(requestMap, DESCRIPTEUR_SUFFIX);
        if (descripteurFieldFilter == null) {
            descripteurFieldFilter = defaultFieldFilter;
        }
        FamilleSelection familleSelection = getFamilleSelection(requestMap, atlas);
        return new FamillesJsonProducer(atlas, familleSelection, familleFieldFilter, descripteurFieldFilter);
    }

    /**
     * "lang" is mandatory here as well, and a missing or malformed value stops the request before
     * any filter is read.
     */
    private static AbstractJsonProducer getLexieDistributionJsonProducer(RequestMap requestMap, Desmographie desmographie) {
        Lang lang = getLang(requestMap);
        Atlas atlas = desmographie.getAtlas();
        FieldFilter defaultFieldFilter = getFieldFilter(requestMap, "");
        if (defaultFieldFilter == null) {
            defaultFieldFilter = FieldFilterBuilder.DEFAULT_FIELDFILTER;
        }
        FieldFilter descripteurFieldFilter = getFieldFilter(requestMap, DESCRIPTEUR_SUFFIX);
        if (descripteurFieldFilter == null) {
            descripteurFieldFilter = defaultFieldFilter;
        }
        FamilleSelection familleSelection = getFamilleSelection(requestMap, atlas);
        return new LexieDistributionJsonProducer(atlas, lang, familleSelection, descripteurFieldFilter);
    }

    /**
     * The parameter argument is used only to label errors. A "home" value is replaced by the
     * session conf's "home.ventilationname". A bad conf value becomes wrongHomeValue, whereas a
     * bad request value becomes malformedParameterValue.
     */
    private static VentilationName getVentilationName(Desmographie desmographie, String parameter, String value) {
        Atlas atlas = desmographie.getAtlas();
        VentilationName ventilationName;
        if (value.equals("home")) {
            String homeVentilationNameString = desmographie.getSessionConf().getString("home.ventilationname");
            try {
                ventilationName = VentilationName.parse(homeVentilationNameString, atlas);
            } catch (ParseException pe) {
                throw new ParameterErrorException("wrongHomeValue", parameter, homeVentilationNameString);
            }
        } else {
            try {
                ventilationName = VentilationName.parse(value, atlas);
            } catch (ParseException pe) {
                throw new ParameterErrorException("malformedParameterValue", parameter, value);
            }
        }
        return ventilationName;
    }

    /**
     * Absence and emptiness are reported separately. A null value gives missingParameter, and ""
     * gives emptyParameter, so callers can rely on a non-empty result.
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

    private static Lang getLang(RequestMap requestMap) {
        String langString = getMandatoryValue(requestMap, LANG);
        try {
            return Lang.parse(langString);
        } catch (ParseException pe) {
            // This error carries only the parameter name, not the rejected value.
            throw new ParameterErrorException("malformedParameterValue", LANG);
        }
    }

    /**
     * The result has three cases. When the parameter is absent, the result is 0, which disables
     * geometry. When it is present but empty, the result is 1. Otherwise the value is parsed as a
     * double, so "1.5" gives 1.5 and "wide" fails as malformedParameterValue.
     */
    private static double getXYRatio(RequestMap requestMap) {
        String value = requestMap.getParameter(XYRATIO);
        if (value == null) {
            return 0;
        }
        if (value.isEmpty()) {
            return 1;
        }
        try {
            double d = Double.parseDouble(value);
            return d;
        } catch (NumberFormatException nfe) {
            throw new ParameterErrorException("malformedParameterValue", XYRATIO);
        }
    }

    /**
     * The request key is the prefix plus the suffix. For example, the suffix "_root" reads
     * "fields_root", and an empty suffix reads "fields". Null is returned only when that fields
     * parameter is absent, which is what lets callers fall back. The matching "attrs" parameter is
     * parsed into the same builder only when the builder answers with(2) after parsing the fields.
     */
    private static FieldFilter getFieldFilter(RequestMap requestMap, String paramSuffix) {
        String fieldsParams = requestMap.getParameter(FIELDS_PREFIX + paramSuffix);
        if (fieldsParams == null) {
            return null;
        }
        FieldFilterBuilder fieldFilterBuilder = new FieldFilterBuilder();
        fieldFilterBuilder.parseFields(fieldsParams);
        if (fieldFilterBuilder.with(2)) {
            String attrsParam = requestMap.getParameter(ATTRS_PREFIX + paramSuffix);
            if (attrsParam != null) {
                fieldFilterBuilder.parseFields(attrsParam);
            }
        }
        return fieldFilterBuilder.toFieldFilter();
    }

    /**
     * The selection is built from three parameters. A true "sansfamille" flag includes the
     * sans-famille case. Then "selection_idctxt" adds familles by their idctxt, and
     * "selection_code" adds familles by their term code, all into one builder.
     */
    private static FamilleSelection getFamilleSelection(RequestMap requestMap, Atlas atlas) {
        FamilleSelectionBuilder familleSelectionBuilder = new FamilleSelectionBuilder();
        if (requestMap.isTrue(SANSFAMILLE)) {
            familleSelectionBuilder.setWithSansfamille(true);
        }
        Grille grilleDesFamilles = atlas.getStructure().getGrilleDesFamilles();
        String selection_idctxt = requestMap.getParameter(SELECTION_IDCTXT);
        if (selection_idctxt != null) {
            String[] tokens = StringUtils.getTokens(selection_idctxt, ',', (short) 2);
            for (String token : tokens) {
                boolean recursive = false;
                boolean exclude = false;
                // A trailing "@" selects the famille together with its descendants. A trailing
                // "@!" instead skips the famille itself and adds each direct child recursively.
                // For example, "12@!" adds every child of famille 12 with their subtrees, but not
                // 12 itself.
                if (token.endsWith("@!")) {
                    token = token.substring(0, token.length() - 2).trim();
                    recursive = true;
                    exclude = true;
                } else if (token.endsWith("@")) {
                    token = token.substring(0, token.length() - 1).trim();
                    recursive = true;
                    exclude = false;
                }
                // Unknown idctxt values are ignored without error.
                Contexte famille = grilleDesFamilles.getContexteByIdctxt(token);
                if (famille != null) {
                    if (exclude) {
                        ContexteList children = famille.getChildren();
                        int childCount = children.getContexteCount();
                        for (int j = 0; j < childCount; j++) {
                            familleSelectionBuilder.addFamille(children.getContexte(j), recursive);
                        }
                    } else {
                        familleSelectionBuilder.addFamille(famille, recursive);
                    }
                }

            }
        }
        // Codes follow the same "@" and "@!" suffix rules as idctxt tokens.
        String selection_code = requestMap.getParameter(SELECTION_CODE);
        if (selection_code != null) {
            String[] tokens = StringUtils.getTokens(selection_code, ',', (short) 2);
            for (String token : tokens) {
                boolean recursive = false;
                boolean exclude = false;
                if (token.endsWith("@!")) {
                    token = token.substring(0, token.length() - 2).trim();
                    recursive = true;
                    exclude = true;
                } else if (token.endsWith("@")) {
                    token = token.substring(0, token.length() - 1).trim();
                    recursive = true;
                    exclude = false;
                }
                try {
                    int code = Integer.parseInt(token);
                    Term term = atlas.getTerm(code);
                    // Only terms whose type is 4 are cast to Contexte and treated as familles.
                    // Unknown codes and terms of other types are skipped.
                    if (term != null && term.getTermType() == 4) {
                        Contexte famille = (Contexte) term;
                        if (exclude) {
                            ContexteList children = famille.getChildren();
                            int childCount = children.getContexteCount();
                            for (int j = 0; j < childCount; j++) {
                                familleSelectionBuilder.addFamille(children.getContexte(j), recursive);
                            }
                        } else {
                            familleSelectionBuilder.addFamille(famille, recursive);
                        }
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        }
        return familleSelectionBuilder.toFamilleSelection();
    }


    /**
     * Holds the resolved ventilation inputs in final fields so that the ventilation factory can
     * read them back unchanged.
     */
    private static class InternalVentilationParameters implements VentilationParameters {

        private final Term ventilationRoot;
        private final Atlas atlas;
        private final LiaisonFilter liaisonFilter;
        private final Conf sessionConf;
        private final VentilationName ventilationName;


        InternalVentilationParameters(Atlas atlas, Term ventilationRoot, LiaisonFilter liaisonFilter, Conf sessionConf, VentilationName ventilationName) {
            this.ventilationRoot = ventilationRoot;
            this.atlas = atlas;
            this.liaisonFilter = liaisonFilter;
            this.sessionConf = sessionConf;
            this.ventilationName = ventilationName;
        }

        @Override
        public Atlas getAtlas() {
            return atlas;
        }

        @Override
        public Term getVentilationRoot() {
            return ventilationRoot;
        }

        @Override
        public LiaisonFilter getLiaisonFilter() {
            return liaisonFilter;
        }

        @Override
        public Conf getSessionConf() {
            return sessionConf;
        }

        @Override
        public VentilationName getVentilationName() {
            return ventilationName;
        }

    }

}
