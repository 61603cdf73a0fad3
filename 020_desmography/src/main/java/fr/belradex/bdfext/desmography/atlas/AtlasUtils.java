/*
 * Static helpers that read an atlas's crossings between relation fiches in its relation corpus and
 * terms in its term thesaurus, and sort the links by mode ("superior", "inferior", "sector").
 * Lookups go from a relation to its terms through getTermCroisements, or from a term to its
 * relations through getRelationCroisements, and the list and test helpers are built on these two.
 * Relations are told apart by their relation-type attribute. Special relations such as "grids" and
 * "rootfamilies" are found by scanning the whole relation corpus. Sector sets are compared through
 * a key string of sorted ids, and no state is kept between calls besides the constant fields.
 */
package fr.belradex.bdfext.desmography.atlas;

import fr.belradex.bdfext.desmography.DesmographySpace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.CroisementChange;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.croisement.Lien;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.metadata.ThesaurusMetadata;
import net.fichotheque.utils.CroisementUtils;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.text.Labels;

/**
 * Fonctions utilitaires très spécifiques de l'extension bdfext-desmography.
 *
 */
public final class AtlasUtils {

    /**
     * Declares "inferior" as the only mode to remove and lists no changed link; it holds no
     * per-call state, so one shared instance serves every caller.
     */
    public static final CroisementChange INFERIORREMOVE_CROISEMENTCHANGE = new InferiorRemoveCroisementChange();
    /**
     * Immutable empty lists returned on empty input; callers get a mutable list only on the
     * non-empty paths, so they must not add to results in general.
     */
    private final static List<Motcle> EMPTY_MOTCLELIST = Collections.emptyList();
    private final static List<FicheMeta> EMPTY_FICHEMETALIST = Collections.emptyList();
    private final static List<RelationReference> EMPTY_RELATIONREFERENCELIST = Collections.emptyList();

    private AtlasUtils() {
    }

    /**
     * Retourne la liste des clés supérieures de la relation.
     */
    public static List<Motcle> superiors(Atlas atlas, FicheMeta relation) {
        // Reads the relation's crossings with the term thesaurus and keeps the terms linked in
        // "superior" mode.
        return getTermList(getTermCroisements(atlas, relation), "superior");
    }

    /**
     * Retourne la liste des clés inférieures de la relation.
     */
    public static List<Motcle> inferiors(Atlas atlas, FicheMeta relation) {
        return getTermList(getTermCroisements(atlas, relation), "inferior");
    }

    /**
     * Retourne la liste des secteurs de la relation.
     */
    public static List<Motcle> sectors(Atlas atlas, FicheMeta relation) {
        return getTermList(getTermCroisements(atlas, relation), "sector");
    }

    /**
     * Term-to-relations direction: the fiches of the relation corpus crossed with this term.
     */
    public static Croisements getRelationCroisements(Atlas atlas, Motcle term) {
        return atlas.getFichotheque().getCroisements(term, atlas.getRelationCorpus());
    }

    /**
     * Relation-to-terms direction: the thesaurus terms crossed with this relation fiche.
     */
    public static Croisements getTermCroisements(Atlas atlas, FicheMeta relation) {
        return atlas.getFichotheque().getCroisements(relation, atlas.getTermThesaurus());
    }

    public static List<Motcle> getTermList(Atlas atlas, FicheMeta relation, String mode) {
        return getTermList(atlas.getFichotheque().getCroisements(relation, atlas.getTermThesaurus()), mode);
    }

    /**
     * The cast to Motcle expects crossings that point into a thesaurus, as getTermCroisements
     * gives; with no crossing at all the shared immutable empty list is returned.
     */
    public static List<Motcle> getTermList(Croisements croisements, String mode) {
        if (croisements.isEmpty()) {
            return EMPTY_MOTCLELIST;
        }
        List<Motcle> result = new ArrayList<Motcle>();
        for (Liaison liaison : CroisementUtils.filter(croisements, mode)) {
            result.add((Motcle) liaison.getSubsetItem());
        }
        return result;
    }

    public static boolean containsTerm(Atlas atlas, FicheMeta relation, String mode) {
        return containsTerm(atlas.getFichotheque().getCroisements(relation, atlas.getTermThesaurus()), mode);
    }

    /**
     * Stops at the first crossing that has a link in the given mode; empty crossings give false
     * without looping.
     */
    public static boolean containsTerm(Croisements croisements, String mode) {
        if (croisements.isEmpty()) {
            return false;
        }
        for (Croisements.Entry entry : croisements.getEntryList()) {
            Lien lien = entry.getCroisement().getLienByMode(mode);
            if (lien != null) {
                return true;
            }
        }
        return false;
    }

    public static List<FicheMeta> getRelationList(Atlas atlas, Motcle term, String mode, String relationType) {
        return getRelationList(getRelationCroisements(atlas, term), mode, relationType);
    }

    /**
     * Keeps the relations linked in the mode whose type equals relationType exactly; a relation
     * without the attribute has type "" and matches only an empty relationType. Example: a grid
     * term, mode "superior" and type "subsectors" give the subsectors relations where that grid is
     * superior.
     */
    public static List<FicheMeta> getRelationList(Croisements croisements, String mode, String relationType) {
        if (croisements.isEmpty()) {
            return EMPTY_FICHEMETALIST;
        }
        List<FicheMeta> result = new ArrayList<FicheMeta>();
        for (Liaison liaison : CroisementUtils.filter(croisements, mode)) {
            FicheMeta relation = (FicheMeta) liaison.getSubsetItem();
            if (getRelationType(relation).equals(relationType)) {
                result.add(relation);
            }
        }
        return result;
    }

    public static List<Motcle> getRootFamiliesList(Atlas atlas) {
        return getSpecialList(atlas, "rootfamilies");
    }

    public static List<Motcle> getGridsList(Atlas atlas) {
        return getSpecialList(atlas, "grids");
    }

    /**
     * A missing attribute yields "" rather than null, so callers can call equals on the result
     * directly.
     */
    public static String getRelationType(FicheMeta ficheMeta) {
        Attribute relationtypeAttribute = ficheMeta.getAttributes().getAttribute(DesmographySpace.RELATIONTYPE_KEY);
        if (relationtypeAttribute == null) {
            return "";
        } else {
            return relationtypeAttribute.getFirstValue();
        }
    }

    /**
     * Returns the first term with a "sector" link in entry order, or null; any further sectors of
     * the relation are ignored, unlike sectors().
     */
    public static Motcle getSector(Atlas atlas, FicheMeta relation) {
        Croisements croisements = getTermCroisements(atlas, relation);
        for (Croisements.Entry entry : croisements.getEntryList()) {
            Lien lien = entry.getCroisement().getLienByMode("sector");
            if (lien != null) {
                return (Motcle) entry.getSubsetItem();
            }
        }
        return null;
    }

    /**
     * Only relations where inferior is linked as "inferior" are tried, and each must be a
     * hierarchy with exactly this one superior, this one inferior and the same sector set. Since
     * sets compare as sorted id keys, order and duplicates in sectors do not matter, and an empty
     * collection matches only a relation without sector (key ""). Returns the first match or null.
     */
    public static FicheMeta getStandardHierarchyRelation(Atlas atlas, Motcle superior, Motcle inferior, Collection<Motcle> sectors) {
        String key = toSectorKey(sectors);
        Collection<Liaison> liaisons = CroisementUtils.filter(getRelationCroisements(atlas, inferior), "inferior");
        for (Liaison liaison : liaisons) {
            FicheMeta relation = (FicheMeta) liaison.getSubsetItem();
            String currentKey = testStandardHierarchyRelation(atlas, relation, superior, inferior);
            if ((currentKey != null) && (currentKey.equals(key))) {
                return relation;
            }
        }
        return null;
    }

    /**
     * Null means the relation does not fit; otherwise it returns the relation's sector key, which
     * may be "" and still match an empty request.
     */
    private static String testStandardHierarchyRelation(Atlas atlas, FicheMeta relation, Motcle superior, Motcle inferior) {
        String currentType = getRelationType(relation);
        if (!currentType.equals("hierarchy")) {
            return null;
        }
        Croisements croisements = getTermCroisements(atlas, relation);
        Collection<Liaison> superiors = CroisementUtils.filter(croisements, "superior");
        if (superiors.size() != 1) {
            return null;
        }
        if (!superiors.iterator().next().getSubsetItem().equals(superior)) {
            return null;
        }
        Collection<Liaison> inferiors = CroisementUtils.filter(croisements, "inferior");
        if (inferiors.size() != 1) {
            return null;
        }
        if (!inferiors.iterator().next().getSubsetItem().equals(inferior)) {
            return null;
        }
        return toSectorKeyFromLiaison(CroisementUtils.filter(croisements, "sector"));
    }

    public static FicheMeta getGridsRelation(Atlas atlas) {
        return getSpecialRelation(atlas, "grids");
    }

    public static FicheMeta getRootFamiliesRelation(Atlas atlas) {
        return getSpecialRelation(atlas, "rootfamilies");
    }

    /**
     * For each inferior term of the grids relation, adds the "subsectors" relations where that
     * grid is superior; without a grids relation the result is an empty mutable list.
     */
    public static List<FicheMeta> getRootSectorsRelationList(Atlas atlas) {
        List<FicheMeta> result = new ArrayList<FicheMeta>();
        FicheMeta gridsRelation = getGridsRelation(atlas);
        if (gridsRelation != null) {
            List<Motcle> grids = inferiors(atlas, gridsRelation);
            for (Motcle grid : grids) {
                List<FicheMeta> subsectorsList = getRelationList(atlas, grid, "superior", "subsectors");
                result.addAll(subsectorsList);
            }
        }
        return result;
    }

    public static List<Motcle> getSpecialList(Atlas atlas, String specialRelationType) {
        FicheMeta relation = getSpecialRelation(atlas, specialRelationType);
        if (relation == null) {
            // Immutable empty list when the atlas has no relation of this type.
            return Collections.emptyList();
        }
        return inferiors(atlas, relation);
    }

    /**
     * Scans every relation fiche; when several have the type, the lowest id wins, so the choice
     * does not depend on iteration order. Example: relations 12 and 5 both of type "grids" give
     * relation 5. Null when none has the type.
     */
    public static FicheMeta getSpecialRelation(Atlas atlas, String specialRelationType) {
        FicheMeta result = null;
        for (FicheMeta relation : atlas.getRelationCorpus().getFicheMetaList()) {
            if (getRelationType(relation).equals(specialRelationType)) {
                if (result == null) {
                    result = relation;
                } else {
                    if (relation.getId() < result.getId()) {
                        result = relation;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null when the thesaurus metadata has no such attribute; only its first value is used.
     */
    public static String getConfirmationWord(Atlas atlas) {
        Attribute attribute = atlas.getTermThesaurus().getThesaurusMetadata().getAttributes().getAttribute(DesmographySpace.CONFIRMATIONWORD_KEY);
        if (attribute == null) {
            return null;
        }
        return attribute.getFirstValue();
    }

    /**
     * An idalpha serves as alias only when present, not starting with "_" and without spaces:
     * "north_zone" is returned as is, "_hidden" or "north zone" give null.
     */
    public static String getAlias(Motcle term) {
        String idalpha = term.getIdalpha();
        if ((idalpha == null) || (idalpha.startsWith("_")) || (idalpha.indexOf(' ') != -1)) {
            return null;
        }
        return idalpha;
    }

    public static Labels getTitleLabels(Atlas atlas) {
        ThesaurusMetadata termMetadata = atlas.getTermThesaurus().getThesaurusMetadata();
        // The "desmography.title" phrase takes precedence over the thesaurus title labels.
        Labels titleLabels = termMetadata.getPhrases().getPhrase("desmography.title");
        if (titleLabels == null) {
            titleLabels = termMetadata.getTitleLabels();
        }
        return titleLabels;
    }

    /**
     * Only a hierarchy relation that has no inferior term is removable; every other type is never
     * removable.
     */
    public static boolean isRemoveableRelation(Atlas atlas, FicheMeta relation) {
        String relationType = getRelationType(relation);
        if (relationType.equals("hierarchy")) {
            if (!containsTerm(atlas, relation, "inferior")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorted ids joined with commas: sectors with ids 7, 3, 7 give "3,7", an empty collection
     * gives "". The format must stay identical to toSectorKeyFromLiaison so keys compare equal.
     */
    public static String toSectorKey(Collection<Motcle> sectors) {
        SortedSet<Integer> idSet = new TreeSet<Integer>();
        for (Motcle sector : sectors) {
            idSet.add(sector.getId());
        }
        StringBuilder buf = new StringBuilder();
        boolean next = false;
        for (Integer id : idSet) {
            if (next) {
                buf.append(",");
            } else {
                next = true;
            }
            buf.append(id);
        }
        return buf.toString();
    }

    /**
     * Same key format as toSectorKey, built from the linked items' ids.
     */
    public static String toSectorKeyFromLiaison(Collection<Liaison> liaisons) {
        SortedSet<Integer> idSet = new TreeSet<Integer>();
        for (Liaison liaison : liaisons) {
            idSet.add(liaison.getSubsetItem().getId());
        }
        StringBuilder buf = new StringBuilder();
        boolean next = false;
        for (Integer id : idSet) {
            if (next) {
                buf.append(",");
            } else {
                next = true;
            }
            buf.append(id);
        }
        return buf.toString();
    }

    /**
     * A term is an empty leaf when no relation links it as superior or sector and no indexation
     * subset includes it under a registered key; being only an inferior does not count.
     */
    public static boolean isEmptyLeaf(Atlas atlas, Motcle term) {
        for (Croisements.Entry entry : getRelationCroisements(atlas, term).getEntryList()) {
            for (Lien lien : entry.getCroisement().getLienList()) {
                switch (lien.getMode()) {
                    case "superior":
                    case "sector":
                        return false;
                }
            }
        }
        Fichotheque fichotheque = atlas.getFichotheque();
        // For each indexation subset, tests the term's crossings with that subset against the mode
        // and weight filter of each derived include key.
        for (IndexationItem indexationItem : atlas.getIndexationItemMap().values()) {
            Croisements croisements = fichotheque.getCroisements(term, indexationItem.getSubset());
            for (IncludeKey includeKey : indexationItem.getOtherSubsetInTermIncludeKeySet()) {
                if (CroisementUtils.contains(croisements, includeKey.getMode(), includeKey.getPoidsFilter())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Repeated values are built once, in order of first appearance; a null attribute gives the
     * shared empty list.
     */
    public static List<RelationReference> getRelationReferenceList(Atlas atlas, Attribute attribute) {
        if (attribute == null) {
            return EMPTY_RELATIONREFERENCELIST;
        }
        List<RelationReference> result = new ArrayList<RelationReference>();
        Set<String> existing = new HashSet<String>();
        for (String value : attribute) {
            if (existing.contains(value)) {
                continue;
            }
            existing.add(value);
            result.add(RelationReference.build(value, atlas));

        }
        return result;
    }

    private static class InferiorRemoveCroisementChange implements CroisementChange {

        /**
         * Immutable single-mode list, shared by every call.
         */
        private final List<String> removedModeList = Collections.singletonList("inferior");

        @Override
        public List<String> getRemovedModeList() {
            return removedModeList;
        }

        @Override
        public List<Lien> getChangedLienList() {
            return CroisementUtils.EMPTY_LIENLIST;
        }

    }

}
