/*
 * Identifies the skin that a text box shares and derives that skin's name. Fixed keys cover the
 * bordure, chapeau and family-less cases. The other keys pair a kind with a term code, so equal
 * pairs make equal keys and the manager's cache reuses one skin. The name is resolved through the
 * session when it is asked for.
 */
package net.cybenix.atlas.boxes;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.session.Session;
import net.cybenix.atlas.session.SessionUtils;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.StructureUtils;

/**
 * La classe BoxSkinKey est un identifiant qui définit de manière unique
 * une peau. Elle détermine aussi le nom de la peau.
 */

final class BoxSkinKey {

    /**
     * getSkinName switches on these same values 1 to 7; a kind without a case there throws
     * IllegalStateException.
     */
    private final static short BORDURE = 1;
    private final static short CHAPEAU = 2;
    private final static short SANSFAMILLE = 3;
    private final static short SANSFAMILLE_AVAL = 4;
    private final static short FAMILLE = 5;
    private final static short FAMILLE_AVAL = 6;
    private final static short INGRILLECONTEXTE = 7;
    final static BoxSkinKey BORDURE_KEY = new BoxSkinKey(BORDURE);
    final static BoxSkinKey CHAPEAU_KEY = new BoxSkinKey(CHAPEAU);
    final static BoxSkinKey SANSFAMILLE_KEY = new BoxSkinKey(SANSFAMILLE);
    final static BoxSkinKey SANSFAMILLE_AVAL_KEY = new BoxSkinKey(SANSFAMILLE_AVAL);    
    private short keyType;
    private int code;

    private BoxSkinKey(short keyType) {
        this.keyType = keyType;
    }

    private BoxSkinKey(short keyType, int code) {
        this.keyType = keyType;
        this.code = code;
    }

    @Override
    public int hashCode() {
        // Different keys can give the same hash: FAMILLE 5 with code 10 and FAMILLE_AVAL 6 with
        // code 9 both give 15. Lookups stay correct because equals compares both fields.
        return (keyType + code);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BoxSkinKey)) {
            return false;
        }
        BoxSkinKey other = (BoxSkinKey) obj;
        return ((other.keyType == keyType) && (other.code == code));
    }

    /**
     * A contexte outside any grille gets the bordure key. Otherwise the code is the parent's, or
     * the grille's for a top-level contexte, so contextes with the same parent share one key and
     * one skin.
     */
    public static BoxSkinKey getBoxSkinKey(Contexte contexte, short textBoxType) {
        Grille grille = contexte.getGrille();
        if (grille == null) {
            return BORDURE_KEY;
        }
        Contexte parent = contexte.getParent();
        int code;
        if (parent != null) {
            code = parent.getCode();
        } else {
            code = grille.getCode();
        }
        return new BoxSkinKey(INGRILLECONTEXTE, code);
    }

    /**
     * Family-less descripteurs share two fixed keys, and other descripteurs are keyed by their
     * family's code. Both cases are split by whether the box is a downstream link
     * (LIAISON_AVAL_TYPE).
     */
    public static BoxSkinKey getBoxSkinKey(Descripteur descripteur, short textBoxType) {
        Contexte famille = descripteur.getFamille();
        if (StructureUtils.isSansfamilleContexte(famille)) {
            if (textBoxType == TextBoxManager.LIAISON_AVAL_TYPE) {
                return SANSFAMILLE_AVAL_KEY;
            } else {
                return SANSFAMILLE_KEY;
            }
        } else {
            if (textBoxType == TextBoxManager.LIAISON_AVAL_TYPE) {
                return new BoxSkinKey(FAMILLE_AVAL, famille.getCode());
            } else {
                return new BoxSkinKey(FAMILLE, famille.getCode());
            }
        }
    }

    /**
     * The family and contexte names look up their term by code on each call, so that term must
     * still be known to the session.
     */
    public String getSkinName(Session session) {
        switch (keyType) {
            case 1 :
                return "bordure";
            case 2 :
                return "chapeau";

            case 3 :
                return "sansfamille";
            case 4 :
                return "sansfamille/aval";

            case 5 :
                return "famille/" + getIdctxt(session, code);
            case 6 :
                return "famille/" + getIdctxt(session, code) + "/aval";

            case 7 : {
                Term term = SessionUtils.getTerm(session, code);
                // For this kind the code belongs to a grille for a top-level contexte, and
                // otherwise to a parent contexte, matching the choice made in getBoxSkinKey.
                if(term instanceof Grille) {
                    return "contexte/" + ((Grille)term).getGrilleName();
                } else {
                    Contexte contexte = (Contexte) term;
                    return "contexte/" + contexte.getGrille().getGrilleName() + "/" + contexte.getIdctxt();
                }
              
            }
            default :
                throw new IllegalStateException();
        }
    }
    private String getIdctxt(Session session, int code) {
        Contexte contexte = SessionUtils.getContexte(session, code);
        return contexte.getIdctxt();
    }
}
