/*
 * Splits the depense, apport and avance lignes linked to one analytique item into a tree of
 * groups, with one tree level per configured thesaurus. newInstance resolves the groupby and
 * junction keys once, and populate then runs per item. Each linked fiche, and each item reached
 * through a junction corpus, is keyed by its motcle id in every thesaurus, and items with equal
 * keys share one FinalGroupbyInfo whose builder receives their lignes. These leaves are hung under
 * GroupbyBuffer nodes ordered by thesaurus position, type 3 aggregates are filled from junction
 * items, and the tree is converted recursively into AnalytiqueGathering.Groupby values.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueGathering;
import fr.belradex.bdfext.scarabe.api.analytique.GroupbyDef;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.LigneHolder;
import fr.belradex.bdfext.scarabe.api.core.LigneKey;
import fr.belradex.bdfext.scarabe.tools.analytique.recap.AgregatGatheringBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetItem;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.pointeurs.SubsetItemPointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.CroisementUtils;
import net.fichotheque.utils.ThesaurusUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.money.Currencies;

public class GroupbyEngine extends PopulateEngine {

    private final AnalytiqueDef analytiqueDef;
    /**
     * Holds one entry per by key whose subset was found, in definition order; index i is level i
     * of the tree and of every GroupbyKey.
     */
    private final ThesaurusInfo[] thesaurusInfoArray;
    /**
     * Include key of the deepest level, given to every leaf builder because leaves become the
     * deepest nodes.
     */
    private final IncludeKey lastGroupbyIncludeKey;
    /**
     * Holds one entry per junction key whose corpus was found; its index is also the slot index in
     * each leaf's junctionListArray.
     */
    private final JunctionInfo[] junctionInfoArray;
    private final int operationDefLength;

    private GroupbyEngine(AnalytiqueDef analytiqueDef, AliasHolder coreAliasHolder, LigneHolder ligneHolder, Currencies currencies, ThesaurusInfo[] thesaurusInfoArray, JunctionInfo[] junctionInfoArray) {
        super(coreAliasHolder, ligneHolder, currencies);
        this.analytiqueDef = analytiqueDef;
        this.thesaurusInfoArray = thesaurusInfoArray;
        // Reads the last element, so the array must not be empty; newInstance returns null before
        // this point when no thesaurus was resolved.
        this.lastGroupbyIncludeKey = thesaurusInfoArray[thesaurusInfoArray.length - 1].includeKey;
        this.junctionInfoArray = junctionInfoArray;
        this.operationDefLength = analytiqueDef.getOperationDefList().size();
    }

    /**
     * Returns null when there is no groupby, the by list is empty, or no by key names an existing
     * subset; by and junction keys whose subset is missing are dropped without notice.
     */
    public static GroupbyEngine newInstance(AnalytiqueDef analytiqueDef, AliasHolder coreAliasHolder, LigneHolder ligneHolder, Currencies currencies) {
        GroupbyDef groupbyDef = analytiqueDef.getGroupbyDef();
        if (groupbyDef == null) {
            return null;
        }
        List<IncludeKey> byList = groupbyDef.getByList();
        if (byList.isEmpty()) {
            return null;
        }
        // Subsets are looked up in the fichotheque owning the depense corpus; the casts assume by
        // keys name thesauri and junction keys name corpora.
        Fichotheque fichotheque = coreAliasHolder.getCorpus("depense").getFichotheque();
        List<ThesaurusInfo> thesaurusInfoList = new ArrayList<ThesaurusInfo>();
        Thesaurus thesaurus;
        for (IncludeKey byIncludeKey : byList) {
            thesaurus = (Thesaurus) fichotheque.getSubset(byIncludeKey.getSubsetKey());
            if (thesaurus != null) {
                thesaurusInfoList.add(new ThesaurusInfo(thesaurus, byIncludeKey));
            }
        }
        if (thesaurusInfoList.isEmpty()) {
            return null;
        }
        List<JunctionInfo> junctionInfoList = new ArrayList<JunctionInfo>();
        for (IncludeKey junctionIncludeKey : groupbyDef.getJunctionList()) {
            Corpus corpus = (Corpus) fichotheque.getSubset(junctionIncludeKey.getSubsetKey());
            if (corpus != null) {
                junctionInfoList.add(new JunctionInfo(corpus, junctionIncludeKey));
            }
        }
        ThesaurusInfo[] thesaurusInfoArray = thesaurusInfoList.toArray(new ThesaurusInfo[thesaurusInfoList.size()]);
        JunctionInfo[] junctionInfoArray = junctionInfoList.toArray(new JunctionInfo[junctionInfoList.size()]);
        return new GroupbyEngine(analytiqueDef, coreAliasHolder, ligneHolder, currencies, thesaurusInfoArray, junctionInfoArray);
    }

    /**
     * Collects leaves first, then hangs each one under its first-level buffer and fills its type 3
     * aggregates, then emits the first-level buffers in position order. Conversion waits until
     * after the loop, so toGroupby reads builders that already hold every aggregate.
     */
    public void populate(SubsetItemPointeur analytiqueItemPointeur, AnalytiqueItemBuilder analytiqueItemBuilder) {
        Map<GroupbyKey, FinalGroupbyInfo> groupbyInfoMap = new HashMap<GroupbyKey, FinalGroupbyInfo>();
        populateLignes(analytiqueItemPointeur, groupbyInfoMap);
        // Must run before the loop below because populateAgregat reads the lists it fills;
        // junction items can also create leaves of their own.
        populateJunction(analytiqueItemPointeur, groupbyInfoMap);
        int length = thesaurusInfoArray.length;
        SortedMap<Integer, GroupbyBuffer> firstLevelMap = new TreeMap<Integer, GroupbyBuffer>();
        Map<Integer, GroupbyBuffer> byIdMap = new HashMap<Integer, GroupbyBuffer>();
        // A first-level buffer is found by motcle id and ordered by position; id 0, meaning no
        // motcle in this thesaurus, gets position 0 and a null motcle, so its group comes first.
        ThesaurusInfo firstLevelInfo = thesaurusInfoArray[0];
        for (FinalGroupbyInfo groupbyInfo : groupbyInfoMap.values()) {
            GroupbyKey groupbyKey = groupbyInfo.groupbyKey;
            int firstLevelId = groupbyKey.getId(0);
            GroupbyBuffer groupbyBuffer = byIdMap.get(firstLevelId);
            if (groupbyBuffer == null) {
                Motcle motcle = firstLevelInfo.getMotcle(firstLevelId);
                int position = firstLevelInfo.getPosition(firstLevelId);
                // With one level, each first-level buffer matches exactly one leaf and can use the
                // leaf's builder; with more levels it gets a new builder, and the leaf builders
                // sit deeper.
                if (length == 1) {
                    groupbyBuffer = new GroupbyBuffer(motcle, position, groupbyInfo.analytiqueGatheringBuilder);
                } else {
                    groupbyBuffer = new GroupbyBuffer(motcle, position, AnalytiqueGatheringBuilder.buildForGroupby(operationDefLength, firstLevelInfo.includeKey));
                }
                firstLevelMap.put(position, groupbyBuffer);
                byIdMap.put(firstLevelId, groupbyBuffer);
            }
            if (length > 1) {
                groupbyBuffer.checkSubGroupbyBuffer(groupbyInfo, 1);
            }
            // Each leaf is visited once here; with a single level, this fills the very builder the
            // buffer holds.
            groupbyInfo.populateAgregat();
        }
        for (GroupbyBuffer groupbyBuffer : firstLevelMap.values()) {
            analytiqueItemBuilder.addGroupby(groupbyBuffer.toGroupby());
        }
    }

    /**
     * Records each item the analytique item links to in junction corpus i, under that corpus's
     * include key, in slot i of the item's own leaf; nothing reaches the builder until
     * populateAgregat.
     */
    private void populateJunction(SubsetItemPointeur analytiqueItemPointeur, Map<GroupbyKey, FinalGroupbyInfo> groupbyInfoMap) {
        FinalGroupbyInfo groupbyInfo;
        int junctionLength = junctionInfoArray.length;
        for (int i = 0; i < junctionLength; i++) {
            JunctionInfo junctionInfo = junctionInfoArray[i];
            Collection<Liaison> liaisons = analytiqueItemPointeur.getLiaisons(junctionInfo.corpus, junctionInfo.includeKey);
            for (Liaison liaison : liaisons) {
                SubsetItem subsetItem = liaison.getSubsetItem();
                groupbyInfo = getFinalGroupbyInfo(subsetItem, groupbyInfoMap);
                groupbyInfo.addJunctionSubsetItem(i, subsetItem);
            }
        }

    }

    /**
     * A depense fiche without a ligne falls back to its avenir, and is skipped when it has
     * neither; apport and avance fiches without a ligne are skipped.
     */
    private void populateLignes(SubsetItemPointeur analytiqueItemPointeur, Map<GroupbyKey, FinalGroupbyInfo> groupbyInfoMap) {
        Ligne ligne;
        Avenir avenir;
        for (Liaison liaison : analytiqueItemPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("depense"))) {
            FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
            LigneKey ligneKey = LigneKey.get("depense", ficheMeta.getId());
            ligne = ligneHolder.getLigne(ligneKey);
            if (ligne != null) {
                addDepenseLigne(ligne, groupbyInfoMap);
            } else {
                avenir = ligneHolder.getAvenir(ligneKey);
                if (avenir != null) {
                    addDepenseAvenir(avenir, groupbyInfoMap);
                }
            }
        }
        for (Liaison liaison : analytiqueItemPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("apport"))) {
            FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
            LigneKey ligneKey = LigneKey.get("apport", ficheMeta.getId());
            ligne = ligneHolder.getLigne(ligneKey);
            if (ligne != null) {
                addApportLigne(ligne, groupbyInfoMap);
            }
        }
        for (Liaison liaison : analytiqueItemPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("avance"))) {
            FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
            // Each avance fiche is read through two keys, built with false and with true; the
            // first feeds addAvanceLigne and the second addSoldeAvanceLigne, and either may be
            // absent.
            LigneKey ligneKey = LigneKey.get("avance", ficheMeta.getId(), false);
            ligne = ligneHolder.getLigne(ligneKey);
            if (ligne != null) {
                addAvanceLigne(ligne, groupbyInfoMap);
            }
            ligneKey = LigneKey.get("avance", ficheMeta.getId(), true);
            ligne = ligneHolder.getLigne(ligneKey);
            if (ligne != null) {
                addSoldeAvanceLigne(ligne, groupbyInfoMap);
            }
        }
    }

    /**
     * The add methods differ only in the builder call; each picks its leaf through the ligne's own
     * FicheMeta.
     */
    private void addDepenseLigne(Ligne ligne, Map<GroupbyKey, FinalGroupbyInfo> groupbyInfoMap) {
        FinalGroupbyInfo groupbyInfo = getFinalGroupbyInfo(ligne.getFicheMeta(), groupbyInfoMap);
        groupbyInfo.analytiqueGatheringBuilder.addDepenseLigne(ligne);
    }

    private void addDepenseAvenir(Avenir avenir, Map<GroupbyKey, FinalGroupbyInfo> groupbyInfoMap) {
        FinalGroupbyInfo groupbyInfo = getFinalGroupbyInfo(avenir.getFicheMeta(), groupbyInfoMap);
        groupbyInfo.analytiqueGatheringBuilder.addDepenseAvenir(avenir);
    }

    private void addApportLigne(Ligne ligne, Map<GroupbyKey, FinalGroupbyInfo> groupbyInfoMap) {
        FinalGroupbyInfo groupbyInfo = getFinalGroupbyInfo(ligne.getFicheMeta(), groupbyInfoMap);
        groupbyInfo.analytiqueGatheringBuilder.addApportLigne(ligne);
    }

    private void addAvanceLigne(Ligne ligne, Map<GroupbyKey, FinalGroupbyInfo> groupbyInfoMap) {
        FinalGroupbyInfo groupbyInfo = getFinalGroupbyInfo(ligne.getFicheMeta(), groupbyInfoMap);
        groupbyInfo.analytiqueGatheringBuilder.addAvanceLigne(ligne);
    }

    private void addSoldeAvanceLigne(Ligne ligne, Map<GroupbyKey, FinalGroupbyInfo> groupbyInfoMap) {
        FinalGroupbyInfo groupbyInfo = getFinalGroupbyInfo(ligne.getFicheMeta(), groupbyInfoMap);
        groupbyInfo.analytiqueGatheringBuilder.addSoldeAvanceLigne(ligne);
    }

    /**
     * For each level, takes the item's croisements with that thesaurus, keeps those matching the
     * level's include key, and records the first motcle's id, leaving 0 when none match. With two
     * levels, a fiche linked to motcle 12 in the first thesaurus and to nothing in the second gets
     * key {12, 0}. When several motcles match, only the first returned by the iterator counts.
     */
    private FinalGroupbyInfo getFinalGroupbyInfo(SubsetItem subsetItem, Map<GroupbyKey, FinalGroupbyInfo> groupbyInfoMap) {
        Fichotheque fichotheque = subsetItem.getFichotheque();
        int length = thesaurusInfoArray.length;
        int[] idArray = new int[length];
        FinalGroupbyInfo current;
        for (int i = 0; i < length; i++) {
            IncludeKey includeKey = thesaurusInfoArray[i].includeKey;
            Croisements croisements = fichotheque.getCroisements(subsetItem, thesaurusInfoArray[i].thesaurus);
            Collection<Liaison> liaisons = CroisementUtils.filter(croisements, includeKey);
            if (!liaisons.isEmpty()) {
                Motcle motcle = (Motcle) liaisons.iterator().next().getSubsetItem();
                idArray[i] = motcle.getId();
            }
        }
        GroupbyKey groupbyKey = new GroupbyKey(idArray);
        current = groupbyInfoMap.get(groupbyKey);
        if (current == null) {
            AnalytiqueGatheringBuilder analytiqueGatheringBuilder = AnalytiqueGatheringBuilder.buildForGroupby(operationDefLength, lastGroupbyIncludeKey);
            current = new FinalGroupbyInfo(groupbyKey, analytiqueGatheringBuilder, junctionInfoArray.length);
            groupbyInfoMap.put(groupbyKey, current);
        }
        return current;
    }


    /**
     * A tree node for one motcle at one level. It keeps its children by id for lookup while
     * building and by position for output order, and it reads the engine's thesaurusInfoArray and
     * operationDefLength.
     */
    private class GroupbyBuffer {

        private final Motcle motcle;
        private final int position;
        /**
         * At the deepest level this is the leaf's own builder; higher up it is one made for this
         * node.
         */
        private final AnalytiqueGatheringBuilder ligneGatheringBuffer;
        private final SortedMap<Integer, GroupbyBuffer> byPositionMap = new TreeMap<Integer, GroupbyBuffer>();
        private final Map<Integer, GroupbyBuffer> byIdMap = new HashMap<Integer, GroupbyBuffer>();

        private GroupbyBuffer(Motcle motcle, int position, AnalytiqueGatheringBuilder ligneGatheringBuffer) {
            this.motcle = motcle;
            this.position = position;
            this.ligneGatheringBuffer = ligneGatheringBuffer;
        }

        /**
         * Creates or reuses one child per level along the leaf's key, starting at level 1 under a
         * first-level node. At the last level the child takes the leaf's builder and recursion
         * stops. Because the path above is fixed, each deepest node matches one key and so exactly
         * one leaf.
         */
        private void checkSubGroupbyBuffer(FinalGroupbyInfo groupbyInfo, int level) {
            boolean last = (level == thesaurusInfoArray.length - 1);
            ThesaurusInfo thesaurusInfo = thesaurusInfoArray[level];
            int motcleid = groupbyInfo.groupbyKey.getId(level);
            GroupbyBuffer groupbyBuffer = byIdMap.get(motcleid);
            if (groupbyBuffer == null) {
                Motcle childMotcle = thesaurusInfo.getMotcle(motcleid);
                int childPosition = thesaurusInfo.getPosition(motcleid);
                if (last) {
                    groupbyBuffer = new GroupbyBuffer(childMotcle, childPosition, groupbyInfo.analytiqueGatheringBuilder);
                } else {
                    groupbyBuffer = new GroupbyBuffer(childMotcle, childPosition, AnalytiqueGatheringBuilder.buildForGroupby(operationDefLength, thesaurusInfo.includeKey));
                }
                byPositionMap.put(childPosition, groupbyBuffer);
                byIdMap.put(motcleid, groupbyBuffer);
            }
            if (!last) {
                groupbyBuffer.checkSubGroupbyBuffer(groupbyInfo, level + 1);
            }
        }

        /**
         * Children are converted first, in ascending position; a node without children shares
         * AnalytiqueUtils.EMPTY_GROUPBYLIST.
         */
        private AnalytiqueGathering.Groupby toGroupby() {
            List<AnalytiqueGathering.Groupby> groupbyList;
            if (byPositionMap.isEmpty()) {
                groupbyList = AnalytiqueUtils.EMPTY_GROUPBYLIST;
            } else {
                groupbyList = new ArrayList<AnalytiqueGathering.Groupby>();
                for (GroupbyBuffer buffer : byPositionMap.values()) {
                    groupbyList.add(buffer.toGroupby());
                }
            }
            return AnalytiqueUtils.toGroupby(motcle, ligneGatheringBuffer.toAnalytiqueGathering(), groupbyList);
        }

    }


    private final class FinalGroupbyInfo {

        private final GroupbyKey groupbyKey;
        private final AnalytiqueGatheringBuilder analytiqueGatheringBuilder;
        /**
         * Stays null when there are no junctions; both methods index it only inside loops bounded
         * by junctionInfoArray.length, which are then empty.
         */
        private final List<SubsetItem>[] junctionListArray;

        private FinalGroupbyInfo(GroupbyKey groupbyKey, AnalytiqueGatheringBuilder analytiqueGatheringBuilder, int corpusInfoCount) {
            this.groupbyKey = groupbyKey;
            this.analytiqueGatheringBuilder = analytiqueGatheringBuilder;
            if (corpusInfoCount > 0) {
                junctionListArray = new List[corpusInfoCount];
            } else {
                junctionListArray = null;
            }
        }

        /**
         * Slot lists are created on first use, so a junction with no items stays null and
         * populateAgregat skips it.
         */
        private void addJunctionSubsetItem(int subsetIndex, SubsetItem subsetItem) {
            List<SubsetItem> list = junctionListArray[subsetIndex];
            if (list == null) {
                list = new ArrayList<SubsetItem>();
                junctionListArray[subsetIndex] = list;
            }
            list.add(subsetItem);
        }

        /**
         * For each operation at index i that is an AgregatDef of type 3, finds every junction
         * whose include key equals the aggregate's. Each item collected there goes through the
         * inherited populate, into the aggregate builder at index i, which is sized by the
         * currency count.
         */
        private void populateAgregat() {
            List<OperationDef> operationDefList = analytiqueDef.getOperationDefList();
            int operationDefLength = operationDefList.size();
            for (int i = 0; i < operationDefLength; i++) {
                OperationDef operationDef = operationDefList.get(i);
                if (operationDef instanceof AgregatDef) {
                    AgregatDef agregatDef = (AgregatDef) operationDef;
                    if (agregatDef.getType() == 3) {
                        for (int j = 0; j < junctionInfoArray.length; j++) {
                            JunctionInfo junctionInfo = junctionInfoArray[j];
                            if (junctionInfo.includeKey.equals(agregatDef.getIncludeKey())) {
                                List<SubsetItem> list = junctionListArray[j];
                                if (list != null) {
                                    AgregatGatheringBuilder builder = analytiqueGatheringBuilder.getAgregatGatheringBuilder(i, currencies.size());
                                    // This pointeur belongs to the JunctionInfo and is shared by
                                    // every leaf, so it is repositioned before each call.
                                    SubsetItemPointeur pointeur = junctionInfo.pointeur;
                                    for (SubsetItem subsetItem : list) {
                                        pointeur.setCurrentSubsetItem(subsetItem);
                                        populate(builder, pointeur, agregatDef, analytiqueGatheringBuilder.getMessageHandler(), currencies);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    private static class ThesaurusInfo {

        private final Thesaurus thesaurus;
        private final IncludeKey includeKey;
        private final Map<Integer, Integer> positionByIdMap = new HashMap<Integer, Integer>();

        private ThesaurusInfo(Thesaurus thesaurus, IncludeKey includeKey) {
            this.thesaurus = thesaurus;
            this.includeKey = includeKey;
            // Positions start at 1 in traversal order, leaving 0 for items without a motcle; a
            // traversal of ids 7 then 3 maps 7 to 1 and 3 to 2.
            int p = 1;
            Motcle motcle = ThesaurusUtils.getFirst(thesaurus);
            while (motcle != null) {
                positionByIdMap.put(motcle.getId(), p);
                p++;
                motcle = ThesaurusUtils.getNext(motcle);
            }
        }

        /**
         * Id 0 is the key value for items without a motcle at this level and gives null without a
         * lookup.
         */
        public Motcle getMotcle(int id) {
            if (id == 0) {
                return null;
            }
            return thesaurus.getMotcleById(id);
        }

        /**
         * Id 0 gives 0, so the group of items without a motcle sorts before every real motcle in
         * the TreeMaps.
         */
        public int getPosition(int id) {
            if (id == 0) {
                return 0;
            }
            return positionByIdMap.get(id);
        }

    }


    /**
     * The pointeur is created once per junction corpus and reused by populateAgregat for every
     * junction item of every leaf.
     */
    private static class JunctionInfo {

        private final Corpus corpus;
        private final IncludeKey includeKey;
        private final SubsetItemPointeur pointeur;

        private JunctionInfo(Corpus corpus, IncludeKey includeKey) {
            this.corpus = corpus;
            this.includeKey = includeKey;
            this.pointeur = PointeurFactory.newSubsetItemPointeur(corpus);
        }

    }


}
