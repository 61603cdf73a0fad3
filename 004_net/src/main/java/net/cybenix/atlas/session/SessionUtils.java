package net.cybenix.atlas.session;

import java.util.HashSet;
import java.util.Set;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasURI;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.liens.LiensFilter;
import net.cybenix.atlas.liens.LiensUtils;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Structure;
import net.ixsavex.util.conf.Conf;

/**
 * Reads the session parameters that name terms or limitations.
 */
public final class SessionUtils implements SessionConfKeys {

    private SessionUtils() {
    }

    /**
     * The term named by home.ventilationroot: "special:null" (or an empty value) gives null, any
     * other value is an AtlasURI string.
     */
    public static Term getHomeTerm(String ventilationRootString, Atlas atlas) {
        // Null is tested first, so length() and equals are never called on null.
        if ((ventilationRootString == null) || (ventilationRootString.length() == 0) || (ventilationRootString.equals("special:null"))) {
            return null;
        }
        // Apart from the three cases above, any string goes to AtlasURI.parseURI unchanged.
        return AtlasURI.parseURI(atlas, ventilationRootString);
    }

    /**
     * Codes of the familles named in limitation.familles.idctxtarray, with their sub-familles;
     * unknown idctxt are skipped.
     */
    public static Set<Integer> getFamillesLimitationSet(Conf conf, Structure structure) {
        // A HashSet, so a famille named twice, or also reached as a sub-famille of another named
        // one, counts once.
        Set<Integer> set = new HashSet<Integer>();
        for (String idctxt : conf.getStringArray(SC_LIMITATION_FAMILLES_IDCTXTARRAY)) {
            Contexte famille = structure.getGrilleDesFamilles().getContexteByIdctxt(idctxt);
            if (famille != null) {
                addFamille(famille, set);
            }
        }
        return set;
    }

    /**
     * Recursion goes down every level, so its depth equals the depth of the famille tree.
     */
    private static void addFamille(Contexte famille, Set<Integer> set) {
        set.add(famille.getCode());
        // The children are read again on each pass, so the tree must not change during the walk.
        int count = famille.getChildren().getContexteCount();
        for (int i = 0; i < count; i++) {
            addFamille(famille.getChildren().getContexte(i), set);
        }
    }

    /**
     * The kinds of liens named in limitation.liens.typearray (lsm, lh_av, lh_am, lst).
     */
    public static LiensFilter getLienFilter(Conf conf) {
        return LiensUtils.getLiensFilter(conf.getStringArray(SC_LIMITATION_LIENS_TYPEARRAY));
    }

    /**
     * The term of that code in the session's atlas.
     */
    public static Term getTerm(Session session, int code) {
        return session.getAtlas().getTerm(code);
    }

    /**
     * The contexte of that code; the code must be a contexte's.
     */
    public static Contexte getContexte(Session session, int code) {
        // A term that is not a Contexte throws ClassCastException. A null term stays null.
        return (Contexte) getTerm(session, code);
    }

}
