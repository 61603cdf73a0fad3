/*
 * Collects atlas edition units in call order and turns them into one AtlasEdition with a
 * confirmation word. Term removals are held apart, keyed by term, so they are deduplicated and
 * placed after all other units in the built list, whatever order the calls came in. Each add
 * method wraps its arguments in a small holder with final fields that implements the matching
 * AtlasEdition interface; collections given by the caller are stored without copying.
 * toAtlasEdition works on a copy, so it can be called several times and the builder stays usable.
 */
package fr.belradex.bdfext.desmography.edition;

import fr.belradex.bdfext.desmography.api.AtlasEdition;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;

public class AtlasEditionBuilder {

    /**
     * Every unit other than a term removal, in the order added; duplicates are kept.
     */
    private final List<AtlasEdition.EditionUnit> unitList = new ArrayList<AtlasEdition.EditionUnit>();
    /**
     * A second removal of an equal term replaces the stored unit but, as in any LinkedHashMap,
     * keeps the entry at its first position.
     */
    private final Map<Motcle, AtlasEdition.TermRemove> termRemoveMap = new LinkedHashMap<Motcle, AtlasEdition.TermRemove>();
    /**
     * Null until set, and handed to the edition unchanged.
     */
    private String confirmationWord;

    public AtlasEditionBuilder() {

    }

    public void setConfirmationWord(String confirmationWord) {
        this.confirmationWord = confirmationWord;
    }

    public void addFamilyRemove(Motcle term, Motcle family) {
        unitList.add(new InternalFamilyRemove(term, family));
    }

    public void addFamilyAdd(Motcle term, Motcle family) {
        unitList.add(new InternalFamilyAdd(term, family));
    }

    public void addTermRemove(Motcle term) {
        termRemoveMap.put(term, new InternalTermRemove(term));
    }

    public void addTermMerge(Motcle term, Motcle destinationTerm) {
        unitList.add(new InternalTermMerge(term, destinationTerm));
    }

    public void addInferiorsRemove(FicheMeta relation, Collection<Motcle> inferiors) {
        unitList.add(new InternalInferiorsRemove(relation, inferiors));
    }

    public void addHierachyAdd(Motcle superior, Motcle inferior, Collection<Motcle> sectors) {
        // The single superior and inferior are wrapped in Collections.singleton sets, which cannot
        // be modified.
        unitList.add(new InternalHierarchyAdd(Collections.singleton(superior), Collections.singleton(inferior), sectors));
    }

    public void addHierachyAdd(Collection<Motcle> superiors, Collection<Motcle> inferiors, Collection<Motcle> sectors) {
        // The three collections are kept by reference, so later changes made by the caller show in
        // the unit.
        unitList.add(new InternalHierarchyAdd(superiors, inferiors, sectors));
    }

    public void add(AtlasEdition.EditionUnit editionUnit) {
        // Any TermRemove, including one built elsewhere, goes to the removal map, so it is also
        // deduplicated and moved to the end.
        if (editionUnit instanceof AtlasEdition.TermRemove) {
            AtlasEdition.TermRemove termRemove = (AtlasEdition.TermRemove) editionUnit;
            termRemoveMap.put(termRemove.getTerm(), termRemove);
        } else {
            unitList.add(editionUnit);
        }

    }

    /**
     * Appends the removals to a copy of unitList, so a second call gives the same units. For
     * example, merge, remove t, familyAdd gives [merge, familyAdd, remove t].
     */
    public AtlasEdition toAtlasEdition() {
        List<AtlasEdition.EditionUnit> list = new ArrayList<AtlasEdition.EditionUnit>(unitList);
        list.addAll(termRemoveMap.values());
        // The array-backed list lets the edition be read but not resized or altered through the
        // List interface.
        return new InternalAtlasEdition(confirmationWord, new EditionUnitList(list.toArray(new AtlasEdition.EditionUnit[list.size()])));
    }

    private static class InternalAtlasEdition implements AtlasEdition {

        private final String confirmationWord;
        private final List<AtlasEdition.EditionUnit> editionUnitList;

        private InternalAtlasEdition(String confirmationWord, List<AtlasEdition.EditionUnit> editionUnitList) {
            this.confirmationWord = confirmationWord;
            this.editionUnitList = editionUnitList;
        }

        @Override
        public String getConfirmationWord() {
            return confirmationWord;
        }

        @Override
        public List<EditionUnit> getEditionUnitList() {
            return editionUnitList;
        }

    }


    private static class InternalTermRemove implements AtlasEdition.TermRemove {

        private final Motcle term;

        private InternalTermRemove(Motcle term) {
            this.term = term;
        }

        @Override
        public Motcle getTerm() {
            return term;
        }


    }

    private static class InternalTermMerge implements AtlasEdition.TermMerge {

        private final Motcle term;
        private final Motcle destinationTerm;

        private InternalTermMerge(Motcle term, Motcle destinationTerm) {
            this.term = term;
            this.destinationTerm = destinationTerm;
        }

        @Override
        public Motcle getTerm() {
            return term;
        }

        @Override
        public Motcle getDestinationTerm() {
            return destinationTerm;
        }

    }

    private static class InternalFamilyRemove implements AtlasEdition.FamilyRemove {

        private final Motcle term;
        private final Motcle family;

        private InternalFamilyRemove(Motcle term, Motcle family) {
            this.term = term;
            this.family = family;
        }

        @Override
        public Motcle getTerm() {
            return term;
        }

        @Override
        public Motcle getFamily() {
            return family;
        }

    }


    private static class InternalFamilyAdd implements AtlasEdition.FamilyAdd {

        private final Motcle term;
        private final Motcle family;

        private InternalFamilyAdd(Motcle term, Motcle family) {
            this.term = term;
            this.family = family;
        }

        @Override
        public Motcle getTerm() {
            return term;
        }

        @Override
        public Motcle getFamily() {
            return family;
        }

    }


    private static class InternalInferiorsRemove implements AtlasEdition.InferiorsRemove {

        private final FicheMeta relation;
        private final Collection<Motcle> inferiors;

        private InternalInferiorsRemove(FicheMeta relation, Collection<Motcle> inferiors) {
            this.relation = relation;
            this.inferiors = inferiors;
        }

        @Override
        public FicheMeta getRelation() {
            return relation;
        }

        @Override
        public Collection<Motcle> getInferiors() {
            return inferiors;
        }

    }


    private static class InternalHierarchyAdd implements AtlasEdition.HierarchyAdd {

        private final Collection<Motcle> superiors;
        private final Collection<Motcle> inferiors;
        private final Collection<Motcle> sectors;

        private InternalHierarchyAdd(Collection<Motcle> superiors, Collection<Motcle> inferiors, Collection<Motcle> sectors) {
            this.superiors = superiors;
            this.inferiors = inferiors;
            this.sectors = sectors;
        }

        @Override
        public Collection<Motcle> getSuperiors() {
            return superiors;
        }

        @Override
        public Collection<Motcle> getInferiors() {
            return inferiors;
        }

        @Override
        public Collection<Motcle> getSectors() {
            return sectors;
        }


    }


    /**
     * A fixed-size, read-only view over the array: the inherited add, set and remove throw
     * UnsupportedOperationException, and RandomAccess marks get as constant time.
     */
    private static class EditionUnitList extends AbstractList<AtlasEdition.EditionUnit> implements RandomAccess {

        private final AtlasEdition.EditionUnit[] array;

        private EditionUnitList(AtlasEdition.EditionUnit[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AtlasEdition.EditionUnit get(int index) {
            return array[index];
        }

    }

}
