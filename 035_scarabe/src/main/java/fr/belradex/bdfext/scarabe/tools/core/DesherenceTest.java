/*
 * Classifies a depense, apport or avance fiche by the links it has. A qualifying link to a
 * mouvement gives MOUVEMENT_STATE, and when nothing applies the fiche ends in DESHERENCE_STATE;
 * depense fiches can also land on AVANCE_STATE or AVENIR_STATE. isDesherenceFiche resolves the
 * corpora through the context's core aliases, points a fresh FichePointeur at the fiche and
 * dispatches on its corpus.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.ScarabeContext;

import net.fichotheque.Subset;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.pointeurs.PointeurFactory;

public class DesherenceTest {

    public final static short MOUVEMENT_STATE = 1;
    public final static short AVANCE_STATE = 2;
    public final static short AVENIR_STATE = 3;
    public final static short DESHERENCE_STATE = 4;

    private DesherenceTest() {
    }

    /**
     * The checks run in priority order: a weight-1 mouvement link beats a weight-1 avance link,
     * which beats a non-null depense_dateprevue value. A depense with both a mouvement link and an
     * avance link is therefore reported as MOUVEMENT_STATE.
     */
    public static short getDepenseDesherenceState(FichePointeur fichePointeur, Corpus mouvementCorpus, Corpus avanceCorpus, CorpusField dateprevueField) {
        if (withLiaison(fichePointeur, mouvementCorpus)) {
            return MOUVEMENT_STATE;
        } else if (withLiaison(fichePointeur, avanceCorpus)) {
            return AVANCE_STATE;
        } else {
            Object value = fichePointeur.getValue(dateprevueField);
            if (value != null) {
                return AVENIR_STATE;
            } else {
                return DESHERENCE_STATE;
            }
        }
    }

    /**
     * Only a weight-1 mouvement link counts for an apport; an apport without one is in desherence.
     */
    public static short getApportDesherenceState(FichePointeur fichePointeur, Corpus mouvementCorpus) {
        if (withLiaison(fichePointeur, mouvementCorpus)) {
            return MOUVEMENT_STATE;
        }
        return DESHERENCE_STATE;
    }

    /**
     * Unlike withLiaison, both weight-1 and weight-2 mouvement links count here, matching the two
     * avance lists that CoreUtils.getLists builds.
     */
    public static short getAvanceDesherenceState(FichePointeur fichePointeur, Corpus mouvementCorpus) {
        for (Liaison liaison : fichePointeur.getStandardLiaisons(mouvementCorpus)) {
            int poids = liaison.getLien().getPoids();
            if ((poids == 1) || (poids == 2)) {
                return MOUVEMENT_STATE;
            }
        }
        return DESHERENCE_STATE;
    }

    public static boolean isDesherenceFiche(ScarabeContext scarabeContext, FicheMeta ficheMeta) {
        AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
        Corpus mouvementCorpus = coreAliasHolder.getCorpus("mouvement");
        Corpus avanceCorpus = coreAliasHolder.getCorpus("avance");
        Corpus depenseCorpus = coreAliasHolder.getCorpus("depense");
        Corpus apportCorpus = coreAliasHolder.getCorpus("apport");
        Corpus currentCorpus = ficheMeta.getCorpus();
        FichePointeur fichePointeur = PointeurFactory.newFichePointeur(currentCorpus);
        fichePointeur.setCurrentSubsetItem(ficheMeta);
        // A fiche from any other corpus, mouvement included, keeps state 0 and so is never
        // reported as desherence.
        short state = 0;
        if (currentCorpus.equals(depenseCorpus)) {
            CorpusField dateprevueField = coreAliasHolder.getCorpusField("depense_dateprevue");
            state = getDepenseDesherenceState(fichePointeur, mouvementCorpus, avanceCorpus, dateprevueField);
        } else if (currentCorpus.equals(apportCorpus)) {
            state = getApportDesherenceState(fichePointeur, mouvementCorpus);
        } else if (currentCorpus.equals(avanceCorpus)) {
            state = getAvanceDesherenceState(fichePointeur, mouvementCorpus);
        }
        return (state == DESHERENCE_STATE);
    }


    /**
     * Returns true on the first link of weight 1 and ignores links of any other weight.
     */
    private static boolean withLiaison(FichePointeur fichePointeur, Subset subset) {
        for (Liaison liaison : fichePointeur.getStandardLiaisons(subset)) {
            if (liaison.getLien().getPoids() == 1) {
                return true;
            }
        }
        return false;
    }

}
