/*
 * Builds and dismantles atlas relations through one FichothequeEditor, so every change belongs to
 * that editor's session. Relation fiches are created in the atlas relation corpus with their type
 * written as desmography:relationtype. Terms are then tied to those fiches by liens whose mode is
 * superior, inferior or sector. The add methods look up an existing relation first and create one
 * only when none is found, so repeated calls reuse the same grids, rootfamilies or per-superior
 * relation.
 */
package fr.belradex.bdfext.desmography.atlas;

import fr.belradex.bdfext.desmography.DesmographySpace;
import fr.belradex.bdfserver.api.instruction.BdfParameters;

import java.util.Collection;
import java.util.List;

import net.fichotheque.ExistingIdException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.NoMasterIdException;
import net.fichotheque.croisement.CroisementChange;
import net.fichotheque.croisement.CroisementChanges;
import net.fichotheque.croisement.CroisementEditor;
import net.fichotheque.croisement.Lien;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.exceptions.ShouldNotOccurException;


/**
 * Edits the relations of an atlas inside an edit session: relation fiches are created with
 * their relationtype attribute, terms are linked to them as superior, inferior or sector.
 */
public class RelationEditor {

    private final BdfParameters bdfParameters;
    private final FichothequeEditor fichothequeEditor;
    private final Atlas atlas;

    private RelationEditor(BdfParameters bdfParameters, FichothequeEditor fichothequeEditor, Atlas atlas) {
        this.bdfParameters = bdfParameters;
        this.fichothequeEditor = fichothequeEditor;
        this.atlas = atlas;
    }

    public static RelationEditor newInstance(BdfParameters bdfParameters, FichothequeEditor fichothequeEditor, Atlas atlas) {
        return new RelationEditor(bdfParameters, fichothequeEditor, atlas);
    }

    public FichothequeEditor getFichothequeEditor() {
        return fichothequeEditor;
    }

    public void addGrid(Motcle term) {
        // Grids and root families each live under a single special relation per atlas, which is
        // made on the first add.
        appendInferior(getSpecialRelation("grids"), term);
    }

    public void addRootFamily(Motcle term) {
        appendInferior(getSpecialRelation("rootfamilies"), term);
    }

    public void addSubsector(Motcle superior, Motcle term) {
        appendInferior(getSuperiorRelation(superior, "subsectors"), term);
    }

    public void addSubfamily(Motcle superior, Motcle term) {
        appendInferior(getSuperiorRelation(superior, "subfamilies"), term);
    }

    /**
     * The term becomes a member of the family (the inferior of its "family" relation).
     */
    public void addFamilyMember(Motcle family, Motcle term) {
        // A family with no family relation yet gets one here, with the family as its superior.
        appendInferior(getSuperiorRelation(family, "family"), term);
    }

    public void removeFamilyMember(Motcle family, Motcle term) {
        // The term is removed as inferior from every family relation of the family, in case there
        // are several. The relations themselves stay, even when emptied.
        for (FicheMeta relation : AtlasUtils.getRelationList(atlas, family, "superior", "family")) {
            removeLien(relation, term, "inferior");
        }
    }

    public void appendInferior(FicheMeta relation, Motcle term) {
        addLien(relation, term, "inferior");
    }

    /**
     * A new "hierarchy" relation of those superiors, inferiors and sectors.
     */
    public FicheMeta addHierarchy(Collection<Motcle> superiors, Collection<Motcle> inferiors, Collection<Motcle> sectors) {
        FicheMeta relation = createRelation("hierarchy");
        // Liens are added in the order superiors, sectors, inferiors. Superiors and inferiors must
        // not be null.
        for (Motcle superior : superiors) {
            addLien(relation, superior, "superior");
        }
        // A null sectors collection simply adds no sector lien.
        if (sectors != null) {
            for (Motcle sector : sectors) {
                addLien(relation, sector, "sector");
            }
        }
        for (Motcle inferior : inferiors) {
            addLien(relation, inferior, "inferior");
        }
        return relation;
    }

    public void addLien(FicheMeta relation, Motcle term, String mode) {
        // Every superior, inferior and sector lien this class writes goes through here, one lien
        // per call.
        getCroisementEditor().updateCroisements(relation, new CroisementChanges(false, List.of(new CroisementChanges.Lien(term, mode, 1))));
    }

    public void removeLien(FicheMeta relation, Motcle term, String mode) {
        // Only the given mode is dropped from the croisement of relation and term, and no other
        // lien changes. A term that is both superior and sector of a relation therefore keeps its
        // sector lien when its superior lien is removed.
        getCroisementEditor().updateCroisement(relation, term, new CroisementChange() {

            @Override
            public List<String> getRemovedModeList() {
                return List.of(mode);
            }

            @Override
            public List<Lien> getChangedLienList() {
                return List.of();
            }

        });
    }

    public void removeInferiors(FicheMeta relation, Collection<Motcle> inferiors) {
        for (Motcle inferior : inferiors) {
            // Each inferior is cleared with the shared AtlasUtils change, one croisement at a
            // time. The relation fiche is kept, even if it is left empty.
            getCroisementEditor().updateCroisement(relation, inferior, AtlasUtils.INFERIORREMOVE_CROISEMENTCHANGE);
        }
    }

    public void removeRelation(FicheMeta relation) {
        // The croisement update runs first, while the fiche is still in the relation corpus; only
        // then is the fiche removed.
        getCroisementEditor().updateCroisements(relation, new CroisementChanges(true, List.of()));
        fichothequeEditor.getCorpusEditor(atlas.getRelationCorpus().getSubsetKey()).removeFiche(relation);
    }

    /**
     * The relation of that type whose superior is the term, created when there is none.
     */
    public FicheMeta getSuperiorRelation(Motcle superior, String relationType) {
        List<FicheMeta> list = AtlasUtils.getRelationList(atlas, superior, "superior", relationType);
        if (!list.isEmpty()) {
            // Only the first match is used. For a superior with two subsectors relations, new
            // inferiors always go to the first one.
            return list.get(0);
        }
        FicheMeta relation = createRelation(relationType);
        // The new relation gets its superior lien at once, so the next lookup for the same term
        // and type finds it instead of creating another.
        addLien(relation, superior, "superior");
        return relation;
    }

    public FicheMeta getSpecialRelation(String relationType) {
        FicheMeta relation = AtlasUtils.getSpecialRelation(atlas, relationType);
        if (relation == null) {
            // When no special relation of that type exists yet, an empty one is created, with no
            // superior lien.
            relation = createRelation(relationType);
        }
        return relation;
    }

    public FicheMeta createRelation(String relationType) {
        CorpusEditor corpusEditor = fichothequeEditor.getCorpusEditor(atlas.getRelationCorpus().getSubsetKey());
        FicheMeta relation;
        try {
            relation = corpusEditor.createFiche(-1);
        } catch (ExistingIdException | NoMasterIdException e) {
            throw new ShouldNotOccurException(e);
        }
        AttributeChangeBuilder builder = new AttributeChangeBuilder();
        // The type is written as the desmography:relationtype value of the new fiche.
        builder.appendValue(DesmographySpace.RELATIONTYPE_KEY, relationType);
        fichothequeEditor.changeAttributes(relation, builder.toAttributeChange());
        return relation;
    }

    private CroisementEditor getCroisementEditor() {
        return fichothequeEditor.getCroisementEditor();
    }

}
