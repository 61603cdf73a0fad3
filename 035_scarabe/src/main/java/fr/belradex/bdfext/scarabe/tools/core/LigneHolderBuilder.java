/*
 * Scans the mouvement corpus and builds each fiche into a Mouvement. Every error-free ligne of an
 * error-free mouvement is indexed by its LigneKey. It then scans the depense corpus for fiches in
 * the avenir state and indexes each error-free Avenir under a two-argument depense key. Both maps
 * are handed to a read-only LigneHolder that answers lookups by key and returns null for anything
 * not indexed.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Banques;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.LigneHolder;
import fr.belradex.bdfext.scarabe.api.core.LigneKey;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.FichothequeQuestioner;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.money.Currencies;

/**
 * The lignes of every mouvement fiche and the avenirs (depenses with a planned date and no
 * mouvement nor avance), by their LigneKey, as the analytique engines read them. A mouvement with
 * an error (no date, banque, amount, or an amount in a currency out of the list) gives no ligne,
 * nor does a ligne with an error or an avenir with an error: their amounts could not be placed.
 */
public final class LigneHolderBuilder {

    /**
     * Filled only during build; if the same key is met twice, the last ligne put replaces the
     * earlier one.
     */
    private final Map<LigneKey, Ligne> ligneMap = new HashMap<LigneKey, Ligne>();
    private final Map<LigneKey, Avenir> avenirMap = new HashMap<LigneKey, Avenir>();

    private LigneHolderBuilder() {
    }

    public static LigneHolder build(ScarabeContext scarabeContext, FichothequeQuestioner fichothequeQuestioner, Currencies currencies) {
        LigneHolderBuilder builder = new LigneHolderBuilder();
        AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
        // Banques are loaded once and shared by every mouvement built below.
        Banques banques = BanquesBuilder.init(coreAliasHolder);
        Corpus mouvementCorpus = coreAliasHolder.getCorpus("mouvement");
        // One pointer serves all fiches: setCurrentSubsetItem repositions it before each
        // MouvementBuilder.build, which reads the current item.
        FichePointeur mouvementPointeur = PointeurFactory.newFichePointeur(mouvementCorpus);
        for (FicheMeta ficheMeta : mouvementCorpus.getFicheMetaList()) {
            mouvementPointeur.setCurrentSubsetItem(ficheMeta);
            Mouvement mouvement = MouvementBuilder.build(mouvementPointeur, scarabeContext, fichothequeQuestioner, banques, currencies);
            if (!mouvement.hasError()) {
                // All four lists go into the same map. An avance and its solde share the alias
                // "avance" and the fiche id and differ only by the soldeAvance flag given to
                // LigneKey.get.
                for (List<Ligne> list : List.of(mouvement.getDepenseList(), mouvement.getApportList(), mouvement.getAvanceList(), mouvement.getSoldeAvanceList())) {
                    for (Ligne ligne : list) {
                        if (!ligne.hasError()) {
                            builder.ligneMap.put(ligne.getLigneKey(), ligne);
                        }
                    }
                }
            }
        }
        Corpus depenseCorpus = coreAliasHolder.getCorpus("depense");
        Corpus avanceCorpus = coreAliasHolder.getCorpus("avance");
        CorpusField dateprevueField = coreAliasHolder.getCorpusField("depense_dateprevue");
        FichePointeur depensePointeur = PointeurFactory.newFichePointeur(depenseCorpus);
        for (FicheMeta ficheMeta : depenseCorpus.getFicheMetaList()) {
            depensePointeur.setCurrentSubsetItem(ficheMeta);
            // Only depenses for which DesherenceTest returns AVENIR_STATE become avenirs. The test
            // is given the mouvement and avance corpora and the planned-date field.
            if (DesherenceTest.getDepenseDesherenceState(depensePointeur, mouvementCorpus, avanceCorpus, dateprevueField) == DesherenceTest.AVENIR_STATE) {
                Avenir avenir = AvenirBuilder.init(depensePointeur, scarabeContext, currencies, dateprevueField);
                if (!avenir.hasError()) {
                    // Avenirs are keyed with the two-argument LigneKey.get and kept in their own
                    // map, apart from the lignes.
                    builder.avenirMap.put(LigneKey.get("depense", ficheMeta.getId()), avenir);
                }
            }
        }
        // The holder keeps the builder's maps themselves; the builder is not used after this
        // return.
        return new InternalLigneHolder(builder.ligneMap, builder.avenirMap);
    }


    private static class InternalLigneHolder implements LigneHolder {

        private final Map<LigneKey, Ligne> ligneMap;
        private final Map<LigneKey, Avenir> avenirMap;

        private InternalLigneHolder(Map<LigneKey, Ligne> ligneMap, Map<LigneKey, Avenir> avenirMap) {
            this.ligneMap = ligneMap;
            this.avenirMap = avenirMap;
        }

        /**
         * Returns null for a key with no ligne, which includes lignes dropped because they or
         * their mouvement had an error.
         */
        @Override
        public Ligne getLigne(LigneKey ligneKey) {
            return ligneMap.get(ligneKey);
        }

        @Override
        public Avenir getAvenir(LigneKey ligneKey) {
            return avenirMap.get(ligneKey);
        }

    }

}
