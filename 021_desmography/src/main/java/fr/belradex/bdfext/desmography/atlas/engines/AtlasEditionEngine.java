/*
 * Applies an AtlasEdition to one atlas. runEdition walks the units in list order and sends each
 * kind to its handler. Handlers edit terms through the thesaurus editor and relations through a
 * RelationEditor, both bound to the same FichothequeEditor. Problems that only skip a unit, such
 * as a self merge, a term that cannot be removed or an existing hierarchy, go to the logs builder
 * rather than throwing. Everything done is recorded in one AtlasEditionReport, which runEdition
 * returns.
 */
package fr.belradex.bdfext.desmography.atlas.engines;

import fr.belradex.bdfext.desmography.api.AtlasEdition;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.atlas.RelationEditor;
import fr.belradex.bdfserver.api.instruction.BdfParameters;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.fichotheque.ExistingIdException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Lien;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.logging.SourceLogsBuilder;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelChangeBuilder;


/**
 * Applies the units of an edition to an atlas, in order, inside an edit session. Removals and
 * merges lose data: an edition holding one needs the atlas confirmation word.
 */
public class AtlasEditionEngine {

    private final Atlas atlas;
    private final FichothequeEditor fichothequeEditor;
    private final SourceLogsBuilder logsBuilder;
    private final RelationEditor relationEditor;
    private final ThesaurusEditor thesaurusEditor;
    /**
     * There is one report per engine, filled by every handler and never reset, so a second
     * runEdition adds to the first.
     */
    private final AtlasEditionReport report = new AtlasEditionReport();

    public AtlasEditionEngine(Atlas atlas, BdfParameters bdfParameters, FichothequeEditor fichothequeEditor, SourceLogsBuilder logsBuilder) {
        this.atlas = atlas;
        this.fichothequeEditor = fichothequeEditor;
        this.logsBuilder = logsBuilder;
        this.relationEditor = RelationEditor.newInstance(bdfParameters, fichothequeEditor, atlas);
        this.thesaurusEditor = fichothequeEditor.getThesaurusEditor(atlas.getTermThesaurus());
    }

    public static boolean needConfirmation(AtlasEdition atlasEdition) {
        // Returns true as soon as one unit is a term removal or merge. Family and inferior
        // removals do not count, and an empty edition needs no confirmation.
        for (AtlasEdition.EditionUnit unit : atlasEdition.getEditionUnitList()) {
            if ((unit instanceof AtlasEdition.TermRemove) || (unit instanceof AtlasEdition.TermMerge)) {
                return true;
            }
        }
        return false;
    }

    public AtlasEditionReport runEdition(AtlasEdition atlasEdition) {
        // Order matters because each unit sees the changes of those before it: a term removed
        // earlier is skipped by a later removal. Unit kinds not listed here are passed over.
        for (AtlasEdition.EditionUnit unit : atlasEdition.getEditionUnitList()) {
            if (unit instanceof AtlasEdition.TermChange) {
                runTermChange((AtlasEdition.TermChange) unit);
            } else if (unit instanceof AtlasEdition.TermRemove) {
                removeTerm(((AtlasEdition.TermRemove) unit).getTerm());
            } else if (unit instanceof AtlasEdition.TermMerge) {
                runTermMerge((AtlasEdition.TermMerge) unit);
            } else if (unit instanceof AtlasEdition.FamilyAdd) {
                AtlasEdition.FamilyAdd familyAdd = (AtlasEdition.FamilyAdd) unit;
                // The family relation is created when the family has none. The member term is
                // reported as changed, not the family.
                relationEditor.addFamilyMember(familyAdd.getFamily(), familyAdd.getTerm());
                report.addChangedTerm(familyAdd.getTerm());
            } else if (unit instanceof AtlasEdition.FamilyRemove) {
                AtlasEdition.FamilyRemove familyRemove = (AtlasEdition.FamilyRemove) unit;
                relationEditor.removeFamilyMember(familyRemove.getFamily(), familyRemove.getTerm());
                report.addChangedTerm(familyRemove.getTerm());
            } else if (unit instanceof AtlasEdition.InferiorsRemove) {
                AtlasEdition.InferiorsRemove inferiorsRemove = (AtlasEdition.InferiorsRemove) unit;
                relationEditor.removeInferiors(inferiorsRemove.getRelation(), inferiorsRemove.getInferiors());
                // Once its inferiors are gone, the relation itself is dropped if AtlasUtils now
                // counts it removable.
                removeIfRemoveable(inferiorsRemove.getRelation());
            } else if (unit instanceof AtlasEdition.HierarchyAdd) {
                AtlasEdition.HierarchyAdd hierarchyAdd = (AtlasEdition.HierarchyAdd) unit;
                addHierarchy(hierarchyAdd.getSuperiors(), hierarchyAdd.getInferiors(), hierarchyAdd.getSectors());
            } else if (unit instanceof AtlasEdition.HierarchyCreation) {
                runHierarchyCreation((AtlasEdition.HierarchyCreation) unit);
            }
        }
        return report;
    }

    private void runTermChange(AtlasEdition.TermChange termChange) {
        Motcle term = termChange.getTerm();
        // Labels are changed before attributes, both taken from the unit as they are.
        ThesaurusUtils.changeMotcleLabels(thesaurusEditor, term, termChange.getLabelChange());
        fichothequeEditor.changeAttributes(term, termChange.getAttributeChange());
        report.addChangedTerm(term);
    }

    /**
     * The term's liens go to the destination term, then the term is removed.
     */
    private void runTermMerge(AtlasEdition.TermMerge termMerge) {
        Motcle term = termMerge.getTerm();
        Motcle destination = termMerge.getDestinationTerm();
        // Merging a term into itself would copy its liens onto itself and then delete it, so the
        // unit is logged and skipped instead.
        if (term.equals(destination)) {
            logsBuilder.addMessage("_ error.unsupported.desmography.selfmerge", term.getId());
            return;
        }
        Croisements croisements = AtlasUtils.getRelationCroisements(atlas, term);
        // Each lien of the term, whatever its mode, is copied onto the destination in the same
        // relation. A term that was inferior of relation 7 makes the destination inferior of 7
        // too.
        for (Croisements.Entry entry : croisements.getEntryList()) {
            FicheMeta relation = (FicheMeta) entry.getSubsetItem();
            for (Lien lien : entry.getCroisement().getLienList()) {
                relationEditor.addLien(relation, destination, lien.getMode());
            }
        }
        // If removal fails because the term has children, the copied liens stay on the destination
        // and the destination is still reported as changed.
        removeTerm(term);
        report.addChangedTerm(destination);
    }

    private void removeTerm(Motcle term) {
        // A term that is already gone, for instance removed by an earlier unit of the same
        // edition, is skipped without a message.
        if (term.getSubset().getMotcleById(term.getId()) == null) {
            return;
        }
        // The term's relations are gathered before removal, so each can be tested once the term no
        // longer takes part in them.
        List<FicheMeta> relations = new ArrayList<FicheMeta>();
        for (Croisements.Entry entry : AtlasUtils.getRelationCroisements(atlas, term).getEntryList()) {
            relations.add((FicheMeta) entry.getSubsetItem());
        }
        // The id is read while the term still exists; both the log message and the report use it.
        int id = term.getId();
        // A false result leaves the term and its relations as they were, apart from the log
        // message.
        if (!thesaurusEditor.removeMotcle(term)) {
            logsBuilder.addMessage("_ error.unsupported.desmography.termwithchildren", id);
            return;
        }
        report.addRemovedTerm(id);
        for (FicheMeta relation : relations) {
            removeIfRemoveable(relation);
        }
    }

    private void removeIfRemoveable(FicheMeta relation) {
        if (AtlasUtils.isRemoveableRelation(atlas, relation)) {
            // The id is read before the fiche is removed, so the report can record it.
            int id = relation.getId();
            relationEditor.removeRelation(relation);
            report.addRemovedRelation(id);
        }
    }

    /**
     * A hierarchy of one superior and one inferior that already exists with the same sectors is
     * not added again.
     */
    private void addHierarchy(Collection<Motcle> superiors, Collection<Motcle> inferiors, Collection<Motcle> sectors) {
        // Null sectors become an empty list, so the duplicate check and RelationEditor both
        // receive a collection.
        if (sectors == null) {
            sectors = Collections.emptyList();
        }
        // Only a one-to-one hierarchy is checked for duplicates. Superior 3 over inferior 5 with
        // sectors {8} is skipped when that exact relation exists, while two superiors over 5
        // always make a new relation.
        if ((superiors.size() == 1) && (inferiors.size() == 1)) {
            if (AtlasUtils.getStandardHierarchyRelation(atlas, superiors.iterator().next(), inferiors.iterator().next(), sectors) != null) {
                logsBuilder.addMessage("_ warning.desmography.existinghierarchy", superiors.iterator().next().getId(), inferiors.iterator().next().getId());
                return;
            }
        }
        FicheMeta relation = relationEditor.addHierarchy(superiors, inferiors, sectors);
        report.addCreatedRelation(relation.getId());
    }

    private void runHierarchyCreation(AtlasEdition.HierarchyCreation hierarchyCreation) {
        Motcle term;
        try {
            // Creation errors are treated as impossible here and turned into an unchecked
            // ShouldNotOccurException.
            term = thesaurusEditor.createMotcle(-1, null);
        } catch (ExistingIdException | ParseException e) {
            throw new ShouldNotOccurException(e);
        }
        LabelChangeBuilder labelChangeBuilder = new LabelChangeBuilder();
        // Every label of the unit is put into one label change and applied to the new term; its
        // attributes are then applied the same way.
        for (Label label : hierarchyCreation.getLabels()) {
            labelChangeBuilder.putLabel(label);
        }
        ThesaurusUtils.changeMotcleLabels(thesaurusEditor, term, labelChangeBuilder.toLabelChange());
        AttributeChangeBuilder attributeChangeBuilder = new AttributeChangeBuilder();
        for (Attribute attribute : hierarchyCreation.getAttributes()) {
            attributeChangeBuilder.putAttribute(attribute);
        }
        fichothequeEditor.changeAttributes(term, attributeChangeBuilder.toAttributeChange());
        report.addCreatedTerm(term);
        Collection<Motcle> others = hierarchyCreation.getOthers();
        // Without others, no hierarchy is made and the relation role is never read. With others,
        // the role must not be null.
        if ((others != null) && (!others.isEmpty())) {
            // Role "superior" puts the new term alone above the others. Any other role, "inferior"
            // included, puts it below them.
            if (hierarchyCreation.getRelationRole().equals("superior")) {
                addHierarchy(Collections.singleton(term), others, hierarchyCreation.getSectors());
            } else {
                addHierarchy(others, Collections.singleton(term), hierarchyCreation.getSectors());
            }
        }
        // The family link does not depend on the hierarchy, so a new term can join a family even
        // when it has no others.
        if (hierarchyCreation.getFamily() != null) {
            relationEditor.addFamilyMember(hierarchyCreation.getFamily(), term);
        }
    }

}
