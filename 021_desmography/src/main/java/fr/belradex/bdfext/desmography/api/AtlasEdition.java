package fr.belradex.bdfext.desmography.api;

import java.util.Collection;
import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.text.LabelChange;
import net.ixsavex.util.text.Labels;


/**
 * An edition of an atlas: the units to apply in order, and the confirmation word it carries.
 */
public interface AtlasEdition {

    /**
     * The word is required only when AtlasEditionEngine.needConfirmation is true, that is, when
     * the edition holds a TermRemove or a TermMerge.
     */
    public String getConfirmationWord();

    /**
     * AtlasEditionEngine applies the units in list order and skips a unit of any other type.
     */
    public List<EditionUnit> getEditionUnitList();


    public static interface EditionUnit {

    }


    public static interface TermRemove extends EditionUnit {

        public Motcle getTerm();

    }


    public static interface TermMerge extends EditionUnit {

        public Motcle getTerm();

        public Motcle getDestinationTerm();

    }


    public static interface FamilyRemove extends EditionUnit {

        public Motcle getTerm();

        public Motcle getFamily();

    }


    public static interface FamilyAdd extends EditionUnit {

        public Motcle getTerm();

        public Motcle getFamily();

    }


    public static interface InferiorsRemove extends EditionUnit {

        public FicheMeta getRelation();

        public Collection<Motcle> getInferiors();

    }


    public static interface HierarchyAdd extends EditionUnit {

        public Collection<Motcle> getSuperiors();

        public Collection<Motcle> getInferiors();

        /**
         * May be null; the engine then uses an empty list.
         */
        public Collection<Motcle> getSectors();

    }


    /**
     * A new term, with its labels and attributes, linked in a new hierarchy to others: its
     * relation role ("superior" or "inferior") is its place in that hierarchy.
     */
    public static interface HierarchyCreation extends EditionUnit {

        public String getRelationRole();

        /**
         * When null or empty, the new term gets no hierarchy.
         */
        public Collection<Motcle> getOthers();

        public Collection<Motcle> getSectors();

        public Attributes getAttributes();

        public Labels getLabels();

        /**
         * Null leaves the new term in no family.
         */
        public Motcle getFamily();

    }


    public static interface TermChange extends EditionUnit {

        public Motcle getTerm();

        public AttributeChange getAttributeChange();

        public LabelChange getLabelChange();

    }

}
