/*
 * Turns a request's parameters into a JSON producer for one desmographie held by the
 * CybenixManager. The public entry reads the mandatory "type" and "desmo" parameters and resolves
 * the desmographie by numeric code or by name. It then builds either a ventilation producer (root
 * term, ventilation name, configuration overrides and an angular layout) or an atlas producer (the
 * atlas plus an optional language list). Helpers report bad input by throwing
 * ParameterErrorException, which the shown code catches only in the public entry, where it becomes
 * an ErrorJsonProducer. A per-call WarningHandler is attached to the result only when it is
 * non-empty and the request asks for warnings.
 */
package fr.belradex.bdfext.cybenix.json;

import fr.belradex.bdfext.cybenix.CybenixManager;
import fr.belradex.bdfext.cybenix.Desmographie;
import fr.belradex.bdfserver.api.BdfServer;

import java.text.ParseException;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasURI;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.conf.Conf;
import net.cybenix.atlas.conf.StringMapConf;
import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.session.SessionUtils;
import net.cybenix.atlas.ventilation.LiaisonFilter;
import net.cybenix.atlas.ventilation.UnsupportedVentilationNameException;
import net.cybenix.atlas.ventilation.UnsupportedVentilationRootException;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationFactory;
import net.cybenix.atlas.ventilation.VentilationName;
import net.cybenix.atlas.ventilation.VentilationParameters;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangsUtils;
import net.ixsavex.util.net.UUIDURI;
import net.ixsavex.util.request.RequestMap;

public final class JsonProducerFactory implements Parameters {

    private JsonProducerFactory() {

    }

    /**
     * Never lets a ParameterErrorException escape: the failure's error key, parameter name and
     * value are handed to an ErrorJsonProducer, which is returned in place of a normal producer.
     */
    public static JsonProducer getJsonProducer(BdfServer bdfServer, RequestMap requestMap, CybenixManager cybenixManager) {
        WarningHandler warningHandler = new WarningHandler();
        AbstractJsonProducer jsonProducer;
        try {
            jsonProducer = getJsonProducer(bdfServer, requestMap, cybenixManager, warningHandler);
        } catch (ParameterErrorException pee) {
            jsonProducer = new ErrorJsonProducer(pee.getErrorKey(), pee.getParameter(), pee.getValue());
        }
        // This check runs after the catch, so an error producer can carry warnings too; "warnings"
        // must be true in the request and the handler must be non-empty.
        if ((!warningHandler.isEmpty()) && (requestMap.isTrue("warnings"))) {
            jsonProducer.setWarningHandler(warningHandler);
        }
        return jsonProducer;
    }


    /**
     * Order decides which error is reported. Both "type" and "desmo" must be present before the
     * lookup, and the desmographie is resolved before "type" is checked. So type=foo with an
     * unknown desmo reports "unknownParameterValue" for "desmo", not for "type".
     */
    private static AbstractJsonProducer getJsonProducer(BdfServer bdfServer, RequestMap requestMap, CybenixManager cybenixManager, WarningHandler warningHandler) {
        String type = getMandatoryValue(requestMap, "type");
        String desmo = getMandatoryValue(requestMap, "desmo");
        Desmographie desmographie = getDesmographie(cybenixManager, desmo);
        if (desmographie == null) {
            throw new ParameterErrorException("unknownParameterValue", "desmo", desmo);
        }
        if (type.equals("ventilation")) {
            return getVentilationJsonProducer(requestMap, cybenixManager.getVentilationFactory(), desmographie);
        } else if (type.equals("atlas")) {
            return getAtlasJsonProducer(requestMap, desmographie);
        } else {
            throw new ParameterErrorException("unknownParameterValue", "type", type);
        }
    }

    /**
     * A numeric string is looked up by code only: "12" never falls back to a name lookup, even
     * when no desmographie has that code. Either lookup may return null, and the caller handles
     * that.
     */
    private static Desmographie getDesmographie(CybenixManager cybenixManager, String desmoString) {
        try {
            int code = Integer.parseInt(desmoString);
            return cybenixManager.getDesmographieByCode(code);
        } catch (NumberFormatException nfe) {
            return cybenixManager.getDesmographieByName(desmoString);
        }
    }

    /**
     * Both "root" and "name" are checked for presence before either is resolved, so a missing name
     * is reported ahead of a malformed root.
     */
    private static AbstractJsonProducer getVentilationJsonProducer(RequestMap requestMap, VentilationFactory ventilationFactory, Desmographie desmographie) {
        String root = getMandatoryValue(requestMap, "root");
        String name = getMandatoryValue(requestMap, "name");
        Atlas atlas = desmographie.getAtlas();
        Term term = getTerm(desmographie, "root", root);
        VentilationName ventilationName = getVentilationName(desmographie, "name", name);
        // The liaison filter is passed as null. The session configuration is the desmographie's
        // one with any "conf:" request overrides layered on top.
        VentilationParameters ventilationParameters = new InternalVentilationParameters(atlas, term, null, getConf(requestMap, desmographie.getSessionConf()), ventilationName);
        Ventilation ventilation = null;
        // The factory's exceptions are mapped to parameter errors using the raw request strings. A
        // root of "home" is therefore reported as "home", not as the configured root it resolved
        // to.
        try {
            ventilation = ventilationFactory.getVentilation(ventilationParameters);
        } catch (UnsupportedVentilationNameException uvne) {
            throw new ParameterErrorException("unknownParameterValue", "name", name);
        } catch (UnsupportedVentilationRootException uvre) {
            throw new ParameterErrorException("unexpectedParameterValue", "root", root);
        }
        double xyRatio = getXYRatio(requestMap);
        // The sector spans the full circle, 0 to 2π radians, and is then sized around the origin
        // with the requested x/y ratio.
        FaisceauAngulaire faisceau = new FaisceauAngulaire(ventilation, 0.0, 2 * Math.PI);
        faisceau.redim(new CartesianPoint(0, 0), xyRatio);
        return new VentilationJsonProducer(ventilation, faisceau);
    }

    private static AbstractJsonProducer getAtlasJsonProducer(RequestMap requestMap, Desmographie desmographie) {
        Atlas atlas = desmographie.getAtlas();
        Lang[] langArray = getLangArray(requestMap);
        return new AtlasJsonProducer(atlas, langArray);
    }


    /**
     * For "home", the name comes from the session setting home.ventilationname. A parse failure
     * there is reported as "wrongHomeValue" with the configured string, which separates a bad
     * server setting from a bad request value.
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
     * Resolution order is "home", then an integer term code, then a UUID URI. For example, "42"
     * goes to atlas.getTerm(42), while "abc" fails integer parsing and then UUIDURI.parse, giving
     * "malformedParameterValue". A well-formed code or URI that matches no term gives
     * "unknownParameterValue". The home settings are read from the desmographie's own session
     * configuration, so "conf:" overrides do not affect them.
     */
    private static Term getTerm(Desmographie desmographie, String parameter, String value) {
        Atlas atlas = desmographie.getAtlas();
        if (value.equals("home")) {
            String ventilationRootString = desmographie.getSessionConf().getString("home.ventilationroot");
            Term term = SessionUtils.getHomeTerm(ventilationRootString, atlas);
            if (term == null) {
                throw new ParameterErrorException("wrongHomeValue", parameter, ventilationRootString);
            }
            return term;
        }
        Term term = null;
        try {
            int code = Integer.parseInt(value);
            term = atlas.getTerm(code);
        } catch (NumberFormatException nfe) {
            try {
                UUIDURI uri = UUIDURI.parse(value);
                term = AtlasURI.parse(atlas, uri);
            } catch (ParseException pe) {
                throw new ParameterErrorException("malformedParameterValue", parameter, value);
            }
        }
        if (term == null) {
            throw new ParameterErrorException("unknownParameterValue", parameter, value);
        }
        return term;
    }

    /**
     * A null value gives "missingParameter" and "" gives "emptyParameter"; a value made only of
     * spaces passes and is returned unchanged.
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
     * An absent or empty value defaults to 1.0. No range is checked, so "0", negative numbers,
     * "NaN" and "Infinity" are all accepted, since Double.parseDouble parses them. The
     * malformed-value error does not carry the offending string.
     */
    private static double getXYRatio(RequestMap requestMap) {
        String value = requestMap.getParameter("xyratio");
        if (value == null) {
            return 1.0;
        }
        if (value.isEmpty()) {
            return 1.0;
        }
        try {
            double d = Double.parseDouble(value);
            return d;
        } catch (NumberFormatException nfe) {
            throw new ParameterErrorException("malformedParameterValue", "xyratio");
        }
    }

    /**
     * Returns null both when "langlist" is absent and when cleaning leaves no language, so
     * AtlasJsonProducer receives null rather than an empty array.
     */
    private static Lang[] getLangArray(RequestMap requestMap) {
        String param_langs = requestMap.getParameter("langlist");
        if (param_langs == null) {
            return null;
        }
        Lang[] langArray = LangsUtils.toCleanLangArray(param_langs);
        if (langArray.length == 0) {
            return null;
        }
        return langArray;
    }

    /**
     * Parameters prefixed with "conf:" override the default configuration.
     */
    private static Conf getConf(RequestMap requestMap, Conf defaultConf) {
        // The request values are layered over the defaults without changing them. For example,
        // "conf:color=red" stores key "color" with value "red"; substring(5) strips the
        // five-character "conf:" prefix.
        StringMapConf stringMapConf = new StringMapConf(defaultConf);
        for (String name : requestMap.getParameterNameSet()) {
            if (name.startsWith("conf:")) {
                String value = requestMap.getParameter(name);
                name = name.substring(5);
                stringMapConf.put(name, value);
            }
        }
        return stringMapConf;
    }


    /**
     * An immutable holder for the inputs that VentilationFactory.getVentilation reads. As built
     * here the liaison filter is always null, so getLiaisonFilter returns null.
     */
    private static class InternalVentilationParameters implements VentilationParameters {

        private final Term ventilationRoot;
        private final Atlas atlas;
        private final LiaisonFilter liaisonFilter;
        private final Conf sessionConf;
        private final VentilationName ventilationName;

        private InternalVentilationParameters(Atlas atlas, Term ventilationRoot, LiaisonFilter liaisonFilter, Conf sessionConf, VentilationName ventilationName) {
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
