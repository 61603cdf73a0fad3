package fr.belradex.bdfext.scarabe.tools;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.LigneKey;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.localisation.Lang;

public final class ScarabeUtils {

    private ScarabeUtils() {
    }

    /**
     * The message key telling the init state ("_ error.scarabe.init_2": no alias file,
     * "_ error.scarabe.init_4": an alias error or a required alias missing).
     */
    public static String getInitL10nKey(ScarabeContext scarabeContext) {
        // The key is built from the state number; state 2 gives "_ error.scarabe.init_2".
        return "_ error.scarabe.init_" + scarabeContext.getInitState();
    }

    /**
     * The subset item behind an analytique object: an AnalytiqueItem's item, a sub corpus fiche,
     * a groupby motcle, or the object itself when it is a subset item; null for anything else
     * (the name of a recap, for example).
     */
    public static SubsetItem getSubsetItem(Object object) {
        // Wrappers are unwrapped first; a plain SubsetItem is caught by the last case.
        if (object instanceof AnalytiqueItem) {
            return ((AnalytiqueItem) object).getSubsetItem();
        } else if (object instanceof AnalytiqueGathering.SubCorpus) {
            return ((AnalytiqueGathering.SubCorpus) object).getFicheMeta();
        } else if (object instanceof AnalytiqueGathering.Groupby) {
            return ((AnalytiqueGathering.Groupby) object).getMotcle();
        } else if (object instanceof SubsetItem) {
            return (SubsetItem) object;
        } else {
            return null;
        }
    }

    /**
     * A motcle's label in the language (its idalpha first, "P1 - Projet 1"), a fiche's title, the
     * text of any other object.
     */
    public static String getLibelle(Object object, Lang lang) {
        SubsetItem subsetItem = getSubsetItem(object);
        if (subsetItem instanceof Motcle) {
            Motcle motcle = (Motcle) subsetItem;
            String label = motcle.getLabelString(lang);
            String idalpha = motcle.getIdalpha();
            // A motcle without an idalpha gives its label alone, which may be empty.
            if (idalpha == null) {
                return label;
            }
            // An empty label gives the idalpha alone, "P1"; otherwise "P1 - Projet 1".
            return (label.isEmpty()) ? idalpha : idalpha + " - " + label;
        } else if (subsetItem instanceof FicheMeta) {
            return ((FicheMeta) subsetItem).getTitre();
        } else if (object == null) {
            return "";
        } else {
            return object.toString();
        }
    }

    /**
     * A short code for the subtotal of an analytique object: a motcle's idalpha (else its id), a
     * fiche's id.
     */
    public static String getIdalpha(Object object, Lang lang) {
        SubsetItem subsetItem = getSubsetItem(object);
        // An object that is not a subset item (a recap name, for example) keeps its libelle as its
        // code.
        if (subsetItem == null) {
            return getLibelle(object, lang);
        }
        if (subsetItem instanceof Motcle) {
            String idalpha = ((Motcle) subsetItem).getIdalpha();
            if (idalpha != null) {
                return idalpha;
            }
        }
        // A motcle without an idalpha, or a fiche, gives its id as text, for example "42".
        return String.valueOf(subsetItem.getId());
    }

    /**
     * The kind of a ligne in one letter: D depense, A apport, V avance, S solde of an avance.
     */
    public static String getRaccourci(LigneKey ligneKey) {
        switch (ligneKey.getAlias()) {
            case "depense":
                return "D";
            case "apport":
                return "A";
            case "avance":
                // The same alias stands for both, so the solde flag decides between S and V.
                return (ligneKey.isSoldeAvance()) ? "S" : "V";
            default:
                // An unknown alias is returned as it stands.
                return ligneKey.getAlias();
        }
    }

    /**
     * The ligne's libelle, else its mouvement's, else its fiche's title; the solde of an avance
     * is labelled as such ("_ label.scarabe.soldeavance" with the libelle).
     */
    public static String checkLibelle(Ligne ligne, ScarabeLocalisation scarabeLocalisation) {
        String libelle = ligne.getLibelle();
        if ((libelle == null) || (libelle.isEmpty())) {
            libelle = ligne.getMouvement().getLibelle();
        }
        // If the mouvement has no libelle either, the fiche's title is used.
        if ((libelle == null) || (libelle.isEmpty())) {
            libelle = ligne.getFicheMeta().getTitre();
        }
        if (ligne.getLigneKey().isSoldeAvance()) {
            // The solde label wraps whichever libelle was found above.
            return scarabeLocalisation.getMessageLocalisation().toString("_ label.scarabe.soldeavance", libelle);
        }
        return libelle;
    }

}
