/*
 * Collects edits to an atlas and freezes them into an AtlasEdition whose units are read by index.
 * Link creations, link removals, link context changes and descripteur creations are queued in call
 * order. Term changes are gathered per code through reusable TermChangeBuilder instances, and term
 * removals are gathered in a set. toAtlasEdition appends the non-empty term changes and then the
 * removals after the queued units, so in the edition it returns the removals come last.
 */
package fr.belradex.bdfext.desmoservice.edition;

import fr.belradex.bdfext.desmoservice.api.AtlasEdition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AtlasEditionBuilder {

    /**
     * One builder per term code, so edits made through several calls for the same code merge into
     * a single TermChange.
     */
    private final Map<Integer, TermChangeBuilder> termChangeBuilderMap = new HashMap<Integer, TermChangeBuilder>();
    /**
     * Holds the units in the order they were added; toAtlasEdition appends to this same list.
     */
    private final List<AtlasEdition.EditionUnit> unitList = new ArrayList<AtlasEdition.EditionUnit>();
    /**
     * InternalTermRemove does not override equals or hashCode, so two removals of the same code
     * stay as two entries. The set's iteration order, not call order, decides their order in the
     * edition.
     */
    private final Set<AtlasEdition.EditionUnit> removeUnitSet = new HashSet<AtlasEdition.EditionUnit>();

    public AtlasEditionBuilder() {
    }

    /**
     * Returns the builder already registered for code, or creates and registers one; for example,
     * two calls with 12 return the same builder.
     */
    public TermChangeBuilder getTermChangeBuilder(int code) {
        TermChangeBuilder termChangeBuilder = termChangeBuilderMap.get(code);
        if (termChangeBuilder == null) {
            termChangeBuilder = new TermChangeBuilder(code);
            termChangeBuilderMap.put(code, termChangeBuilder);
        }
        return termChangeBuilder;
    }

    public void addLienHierarchiqueCreation(int descripteurPereCode, int contexteCode, int descripteurFilsCode) {
        unitList.add(new InternalLienHierarchiqueCreation(descripteurPereCode, contexteCode, descripteurFilsCode));
    }

    /**
     * Here the child descripteur is given as a DescripteurCreation instead of a code; the
     * resulting unit reports -1 as its child code.
     */
    public void addLienHierarchiqueCreation(int descripteurPereCode, int contexteCode, AtlasEdition.DescripteurCreation descripteurCreation) {
        unitList.add(new InternalLienHierarchiqueCreation(descripteurPereCode, contexteCode, descripteurCreation));
    }

    public void addLienHierarchiqueRemove(int descripteurPereCode, int contexteCode, int descripteurFilsCode) {
        unitList.add(new InternalLienHierarchiqueRemove(descripteurPereCode, contexteCode, descripteurFilsCode));
    }

    /**
     * The DescripteurCreation itself is queued as an edition unit, with no link attached.
     */
    public void addDescripteurCreation(AtlasEdition.DescripteurCreation descripteurCreation) {
        unitList.add(descripteurCreation);
    }

    public void addContexteLienHierarchiqueChange(int descripteurPereCode, int newContexteCode, int descripteurFilsCode) {
        unitList.add(new InternalContexteLienHierarchiqueChange(descripteurPereCode, newContexteCode, descripteurFilsCode));
    }

    public void addTermRemove(int code) {
        removeUnitSet.add(new InternalTermRemove(code));
    }

    /**
     * Term changes follow HashMap iteration order, not the order of their codes or of first use.
     * Each call appends to unitList again, so a second call would repeat the term changes and
     * removals.
     */
    public AtlasEdition toAtlasEdition() {
        for (TermChangeBuilder termChangeBuilder : termChangeBuilderMap.values()) {
            // A builder that was only fetched, with no sub-builder requested and no codefamille
            // set, contributes nothing.
            if (!termChangeBuilder.isEmpty()) {
                unitList.add(termChangeBuilder.toTermChange());
            }
        }
        unitList.addAll(removeUnitSet);
        // The array is a snapshot: units added to the builder afterwards do not reach this
        // edition.
        InternalAtlasEdition atlasEdition = new InternalAtlasEdition(unitList.toArray(new AtlasEdition.EditionUnit[unitList.size()]));
        return atlasEdition;
    }


    /**
     * A read-only view over the array; getEditionUnit throws ArrayIndexOutOfBoundsException for an
     * index outside 0 to count minus one.
     */
    private static class InternalAtlasEdition implements AtlasEdition {

        private final AtlasEdition.EditionUnit[] editionUnitArray;

        private InternalAtlasEdition(AtlasEdition.EditionUnit[] editionUnitArray) {
            this.editionUnitArray = editionUnitArray;
        }

        @Override
        public int getEditionUnitCount() {
            return editionUnitArray.length;
        }

        @Override
        public AtlasEdition.EditionUnit getEditionUnit(int index) {
            return editionUnitArray[index];
        }

    }


    private static class InternalTermRemove implements AtlasEdition.TermRemove {

        private int code;

        private InternalTermRemove(int code) {
            this.code = code;
        }

        @Override
        public int getCode() {
            return code;
        }

    }


    /**
     * Built either with a child code and a null creation, or with -1 as the child code and a
     * creation object.
     */
    private static class InternalLienHierarchiqueCreation implements AtlasEdition.LienHierarchiqueCreation {

        private final int descripteurPereCode;
        private final int contexteCode;
        private final int descripteurFilsCode;
        private final AtlasEdition.DescripteurCreation descripteurFilsCreation;

        private InternalLienHierarchiqueCreation(int descripteurPereCode, int contexteCode, int descripteurFilsCode) {
            this.descripteurPereCode = descripteurPereCode;
            this.contexteCode = contexteCode;
            this.descripteurFilsCode = descripteurFilsCode;
            this.descripteurFilsCreation = null;
        }

        private InternalLienHierarchiqueCreation(int descripteurPereCode, int contexteCode, AtlasEdition.DescripteurCreation descripteurFilsCreation) {
            this.descripteurPereCode = descripteurPereCode;
            this.contexteCode = contexteCode;
            this.descripteurFilsCode = -1;
            this.descripteurFilsCreation = descripteurFilsCreation;
        }

        @Override
        public int getDescriteurPereCode() {
            return descripteurPereCode;
        }

        @Override
        public int getContexteCode() {
            return contexteCode;
        }

        @Override
        public int getDescripteurFilsCode() {
            return descripteurFilsCode;
        }

        @Override
        public AtlasEdition.DescripteurCreation getDescripteurFilsCreation() {
            return descripteurFilsCreation;
        }

    }


    private static class InternalLienHierarchiqueRemove implements AtlasEdition.LienHierarchiqueRemove {

        private final int descripteurPereCode;
        private final int contexteCode;
        private final int descripteurFilsCode;

        private InternalLienHierarchiqueRemove(int descripteurPereCode, int contexteCode, int descripteurFilsCode) {
            this.descripteurPereCode = descripteurPereCode;
            this.contexteCode = contexteCode;
            this.descripteurFilsCode = descripteurFilsCode;
        }

        @Override
        public int getDescriteurPereCode() {
            return descripteurPereCode;
        }

        @Override
        public int getContexteCode() {
            return contexteCode;
        }

        @Override
        public int getDescripteurFilsCode() {
            return descripteurFilsCode;
        }


    }


    private static class InternalContexteLienHierarchiqueChange implements AtlasEdition.ContexteLienHierarchiqueChange {

        private final int descripteurPereCode;
        private final int newContexteCode;
        private final int descripteurFilsCode;

        private InternalContexteLienHierarchiqueChange(int descripteurPereCode, int newContexteCode, int descripteurFilsCode) {
            this.descripteurPereCode = descripteurPereCode;
            this.newContexteCode = newContexteCode;
            this.descripteurFilsCode = descripteurFilsCode;
        }


        @Override
        public int getDescriteurPereCode() {
            return descripteurPereCode;
        }

        @Override
        public int getDescripteurFilsCode() {
            return descripteurFilsCode;
        }

        @Override
        public int getNewContexteCode() {
            return newContexteCode;
        }

    }


}
