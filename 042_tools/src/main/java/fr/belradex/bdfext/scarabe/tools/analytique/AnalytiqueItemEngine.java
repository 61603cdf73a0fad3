/*
 * Builds AnalytiqueItem results for a single fiche or for a motcle together with its whole subtree
 * of child motcles. Each gathering is filled with lignes (directly or through the groupby engine)
 * and then with agregats. Motcles also get one sub-corpus entry per linked fiche. The constructor
 * resolves the definition's sub-corpus include keys into corpora, each paired with a
 * FichePointeur. These pointeurs are repositioned on every call, so one engine instance carries
 * mutable state between builds.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.core.LigneHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fichotheque.Fichotheque;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.pointeurs.MotclePointeur;
import net.fichotheque.pointeurs.SubsetItemPointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.CroisementUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.money.Currencies;

public class AnalytiqueItemEngine extends PopulateEngine {

    /**
     * Shared by every instance whose definition has no sub-corpus include keys, so the loop in
     * populateSubCorpus simply runs zero times.
     */
    private final static SubCorpusInfo[] EMPTY_SUBCORPUSINFOARRAY = new SubCorpusInfo[0];
    private final AnalytiqueDef analytiqueDef;
    private final SubCorpusInfo[] subCorpusInfoArray;
    private final GroupbyEngine groupbyEngine;

    public AnalytiqueItemEngine(AliasHolder coreAliasHolder, LigneHolder ligneHolder, Currencies currencyHolder, AnalytiqueDef analytiqueDef) {
        super(coreAliasHolder, ligneHolder, currencyHolder);
        this.analytiqueDef = analytiqueDef;
        List<IncludeKey> subIncludeKeyList = analytiqueDef.getSubIncludeKeyList();
        if (subIncludeKeyList.isEmpty()) {
            subCorpusInfoArray = EMPTY_SUBCORPUSINFOARRAY;
        } else {
            // The "depense" corpus is only used to reach the fichotheque
            Fichotheque fichotheque = coreAliasHolder.getCorpus("depense").getFichotheque();
            List<SubCorpusInfo> subCorpusList = new ArrayList<SubCorpusInfo>();
            for (IncludeKey subCorpusIncludeKey : subIncludeKeyList) {
                // Include keys whose subset is not found in the fichotheque are dropped silently,
                // so the array can be shorter than the key list.
                Corpus corpus = (Corpus) fichotheque.getSubset(subCorpusIncludeKey.getSubsetKey());
                if (corpus != null) {
                    FichePointeur fichePointeur = PointeurFactory.newFichePointeur(corpus);
                    subCorpusList.add(new SubCorpusInfo(subCorpusIncludeKey, fichePointeur));
                }
            }
            subCorpusInfoArray = subCorpusList.toArray(new SubCorpusInfo[subCorpusList.size()]);
        }
        // This may be null, and both build methods test for that; when it is null, lignes are read
        // directly through populateLignes instead.
        this.groupbyEngine = GroupbyEngine.newInstance(analytiqueDef, coreAliasHolder, ligneHolder, currencyHolder);
    }

    public AnalytiqueItem build(FichePointeur pointeur) {
        // The gathering is sized by the number of operation definitions, so each operation gets
        // one slot.
        AnalytiqueGatheringBuilder analytiqueGatheringBuilder = AnalytiqueGatheringBuilder.buildForAnalytiqueItem(analytiqueDef.getOperationDefList().size());
        AnalytiqueItemBuilder analytiqueItemBuilder = new AnalytiqueItemBuilder(pointeur.getCurrentSubsetItem(), analytiqueGatheringBuilder);
        // The groupby engine receives the item builder rather than the gathering, and agregats are
        // added afterwards in both branches.
        if (groupbyEngine != null) {
            groupbyEngine.populate(pointeur, analytiqueItemBuilder);
        } else {
            populateLignes(pointeur, analytiqueGatheringBuilder);
        }
        populateAgregat(pointeur, analytiqueGatheringBuilder);
        return analytiqueItemBuilder.toAnalytiqueItem();
    }

    public AnalytiqueItem build(MotclePointeur pointeur) {
        AnalytiqueGatheringBuilder analytiqueGatheringBuilder = AnalytiqueGatheringBuilder.buildForAnalytiqueItem(analytiqueDef.getOperationDefList().size());
        // The cast assumes the pointeur is positioned on a Motcle; the item is captured now
        // because the recursion below moves the pointeur.
        Motcle motcle = (Motcle) pointeur.getCurrentSubsetItem();
        AnalytiqueItemBuilder analytiqueItemBuilder = new AnalytiqueItemBuilder(pointeur.getCurrentSubsetItem(), analytiqueGatheringBuilder);
        if (groupbyEngine != null) {
            groupbyEngine.populate(pointeur, analytiqueItemBuilder);
        } else {
            populateLignes(pointeur, analytiqueGatheringBuilder);
        }
        populateAgregat(pointeur, analytiqueGatheringBuilder);
        // Sub-corpus fiches are linked from this motcle's own croisements, so this runs before the
        // pointeur is moved onto the children.
        populateSubCorpus(pointeur, analytiqueItemBuilder);
        List<Motcle> motcleList = motcle.getChildList();
        if (!motcleList.isEmpty()) {
            for (Motcle child : motcleList) {
                // The same pointeur is reused for the recursive call and is not restored, so
                // afterwards it rests on the last descendant visited.
                pointeur.setCurrentSubsetItem(child);
                analytiqueItemBuilder.addChild(build(pointeur));
            }
        }
        return analytiqueItemBuilder.toAnalytiqueItem();
    }

    private void populateSubCorpus(SubsetItemPointeur analytiqueItemPointeur, AnalytiqueItemBuilder analytiqueItemBuilder) {
        int subLength = subCorpusInfoArray.length;
        for (int i = 0; i < subLength; i++) {
            SubCorpusInfo subCorpusInfo = subCorpusInfoArray[i];
            FichePointeur subCorpusFichePointeur = subCorpusInfo.fichePointeur;
            // The croisements are looked up against the corpus held by this entry's reusable
            // pointeur.
            Croisements croisements = analytiqueItemPointeur.getCroisements(subCorpusFichePointeur.getSubset());
            IncludeKey includeKey = subCorpusInfo.includeKey;
            // The croisements are narrowed by CroisementUtils.filter with this entry's include
            // key, so one corpus listed under two keys is gathered separately for each.
            Collection<Liaison> liaisons = CroisementUtils.filter(croisements, includeKey);
            for (Liaison liaison : liaisons) {
                subCorpusFichePointeur.setCurrentSubsetItem(liaison.getSubsetItem());
                // Each linked fiche gets its own gathering tagged with the include key, so results
                // from different fiches are never merged here.
                AnalytiqueGatheringBuilder analytiqueGatheringBuilder = AnalytiqueGatheringBuilder.buildForSubCorpus(analytiqueDef.getOperationDefList().size(), includeKey);
                populateLignes(subCorpusFichePointeur, analytiqueGatheringBuilder);
                populateAgregat(subCorpusFichePointeur, analytiqueGatheringBuilder);
                analytiqueItemBuilder.addSubCorpus(AnalytiqueUtils.toSubCorpus((FicheMeta) subCorpusFichePointeur.getCurrentSubsetItem(), analytiqueGatheringBuilder.toAnalytiqueGathering()));
            }
        }
    }

    /**
     * Passes this engine's definition and the inherited currencies to the inherited four-argument
     * populateAgregat.
     */
    private void populateAgregat(SubsetItemPointeur pointeur, AnalytiqueGatheringBuilder analytiqueGatheringBuilder) {
        populateAgregat(analytiqueDef, pointeur, analytiqueGatheringBuilder, currencies);
    }

    /**
     * Pairs an include key with a pointeur on its corpus; the pointeur is created once and
     * repositioned for each liaison.
     */
    private static class SubCorpusInfo {

        public IncludeKey includeKey;
        public FichePointeur fichePointeur;

        private SubCorpusInfo(IncludeKey includeKey, FichePointeur fichePointeur) {
            this.includeKey = includeKey;
            this.fichePointeur = fichePointeur;
        }

    }

}
