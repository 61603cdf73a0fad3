/*
 * Names a ventilation by a namespace, an optional local name and an optional term, and reduces
 * them to one URI string at construction. That string alone drives equals, hashCode and toString,
 * so names built by different routes compare equal when their URIs match. parse turns text into a
 * name, returning the shared constants for the three known ventilation names and resolving term
 * URIs or numeric codes against an Atlas.
 */
package net.cybenix.atlas.ventilation;

import java.text.ParseException;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasURI;
import net.cybenix.atlas.Term;

/**
 * Objet utilisé pour décrire les différents types de ventilations utilisés.
 * Sous forme de chaîne de caractères, le nom peut être par exemple
 * "ventilation:naturelle", un code de terme (un chiffre) ou
 * "espace:nom:uri".
 */
public final class VentilationName {

    public final static String VENTILATION_NAMESPACE = "ventilation";
    public final static String SCRIPT_NAMESPACE = "script";
    /**
     * These have a local name and no term, so their URIs are, for example,
     * "ventilation:naturelle", which parse matches against.
     */
    public final static VentilationName VENTILATION_NATURELLE = new VentilationName("ventilation", "naturelle", null);
    public final static VentilationName VENTILATION_COMPLETE = new VentilationName("ventilation", "complete", null);
    public final static VentilationName VENTILATION_BYFAMILLE = new VentilationName("ventilation", "byfamille", null);
    private final String nameSpace;
    private final String localName;
    private final Term term;
    private final String uriString;

    public VentilationName(String nameSpace, String localName, Term term) {
        this.nameSpace = nameSpace;
        this.localName = localName;
        this.term = term;
        this.uriString = toURI(nameSpace, localName, term);
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getLocalName() {
        return localName;
    }

    /**
     * Le hashCode est celui de la forme URI, cohérent avec equals.
     */
    @Override
    public int hashCode() {
        return uriString.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        VentilationName other = (VentilationName) obj;
        // Equality by URI: parsing "5" and parsing "ventilation:" plus that term's URI both give
        // namespace ventilation, no local name and the same term, hence equal names.
        return (other.uriString.equals(this.uriString));
    }

    /**
     * Valeur sous forme d'URI
     */
    public String toUriString() {
        return uriString;
    }

    @Override
    public String toString() {
        return uriString;
    }

    public Term getTerm() {
        return term;
    }

    /**
     * Utilisation de la forme de ventilation typé classique sous la forme
     * [nameSpace:][localName:][uri]
     */
    public static VentilationName parse(String s, Atlas atlas) throws ParseException {
        // A null s fails here with NullPointerException; an empty one is rejected with offset 0.
        if (s.length() == 0) {
            throw new ParseException("s is empty", 0);
        }
        char carac = s.charAt(0);
        // A leading digit means the whole string must be a term code: "12" looks up term 12, while
        // "12a" fails Integer.parseInt and becomes a ParseException. The unknown-code
        // ParseException is not caught by the NumberFormatException handler and propagates
        // unchanged.
        if ((carac >= '0') && (carac <= '9')) {
            try {
                int code = Integer.parseInt(s);
                Term term = atlas.getTerm(code);
                if (term == null) {
                    throw new ParseException("Code unknown : code", 0);
                }
                return new VentilationName("ventilation", null, term);
            } catch (NumberFormatException nfe) {
                throw new ParseException("Begining with number", 0);
            }

        } else {
            // Only the first colon splits the namespace from the rest, which may hold further
            // colons.
            int idx = s.indexOf((':'));
            if (idx == -1) {
                throw new ParseException("Missing :", s.length() - 1);
            }
            String nameSpace = s.substring(0, idx);
            String next = s.substring(idx + 1);
            if (next.length() == 0) {
                throw new ParseException("Missing localName", idx);
            }
            // In the ventilation namespace the whole input is first matched against the three
            // constants, returning the shared instances. Any other rest, colons included, is read
            // as one term URI.
            if (nameSpace.equals(VENTILATION_NAMESPACE)) {
                if (s.equals(VENTILATION_NATURELLE.toString())) {
                    return VENTILATION_NATURELLE;
                }
                if (s.equals(VENTILATION_BYFAMILLE.toString())) {
                    return VENTILATION_BYFAMILLE;
                }
                if (s.equals(VENTILATION_COMPLETE.toString())) {
                    return VENTILATION_COMPLETE;
                }

                Term term = AtlasURI.parseURI(atlas, next);
                if (term != null) {
                    return new VentilationName(VENTILATION_NAMESPACE, null, term);
                }
                throw new ParseException("Unknown atlas uri: " + next, idx);
            }
            // For other namespaces, "script:foo" gives local name foo and no term, while
            // "script:foo:bar" gives local name foo and the term parsed from "bar", which must
            // exist.
            int idx2 = next.indexOf((':'));
            if (idx2 == -1) {
                return new VentilationName(nameSpace, next, null);
            }
            String localName = next.substring(0, idx2);
            if (localName.length() == 0) {
                throw new ParseException("Missing localName", idx2);
            }
            String termURI = next.substring(idx2 + 1);
            Term term = AtlasURI.parseURI(atlas, termURI);
            if (term != null) {
                return new VentilationName(nameSpace, localName, term);
            }
            throw new ParseException("Unknown atlas uri: " + termURI, idx2);
        }
    }

    /**
     * Joins the present parts with colons: ("script", "foo", null) gives "script:foo", and
     * ("ventilation", null, t) gives "ventilation:" plus t's URI.
     */
    private static String toURI(String nameSpace, String localName, Term term) {
        StringBuilder buf = new StringBuilder();
        buf.append(nameSpace);
        if (localName != null) {
            buf.append(':');
            buf.append(localName);
        }
        if (term != null) {
            buf.append(':');
            buf.append(AtlasURI.toURIString(term));
        }
        return buf.toString();
    }

}
