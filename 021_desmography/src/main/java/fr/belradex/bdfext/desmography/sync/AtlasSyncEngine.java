/*
 * Copies a sync document into an atlas within one edit session, in two passes whose order matters.
 * The first pass makes sure each document term exists in the atlas term thesaurus under the same
 * id and puts its labels. The second pass deletes every relation of the atlas and rebuilds them
 * from the document. The second pass looks up lien term ids in the thesaurus, so terms created by
 * the first pass can be linked. Atlas terms that are absent from the document are kept.
 */
package fr.belradex.bdfext.desmography.sync;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.RelationEditor;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfParameters;

import java.text.ParseException;
import java.util.Map;

import net.fichotheque.ExistingIdException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.CleanedString;


/**
 * Makes an atlas the copy of a sync document: its terms get the labels of the terms of the same
 * id (created when missing), its relations are replaced by those of the document.
 */
public final class AtlasSyncEngine {

    private AtlasSyncEngine() {
    }

    public static void run(EditSession session, BdfParameters bdfParameters, AtlasSync atlasSync, Atlas atlas) {
        FichothequeEditor fichothequeEditor = session.getFichothequeEditor();
        ThesaurusEditor thesaurusEditor = fichothequeEditor.getThesaurusEditor(atlas.getTermThesaurus());
        for (AtlasSync.SyncTerm syncTerm : atlasSync.getTermList()) {
            Motcle term = atlas.getTermThesaurus().getMotcleById(syncTerm.getId());
            if (term == null) {
                try {
                    // The document's id is reused, so a lien that names this id in the second pass
                    // finds the new term.
                    term = thesaurusEditor.createMotcle(syncTerm.getId(), null);
                } catch (ExistingIdException | ParseException e) {
                    // The lookup just above found no term with this id, so an existing-id failure
                    // is not expected here.
                    throw new ShouldNotOccurException(e);
                }
            }
            // Labels are only put, never removed, so an atlas label in a language the document
            // does not carry stays on the term.
            for (Map.Entry<Lang, String> entry : syncTerm.getLabelMap().entrySet()) {
                CleanedString label = CleanedString.newInstance(entry.getValue());
                // A label for which CleanedString.newInstance returns null is skipped, and any
                // label already stored for that language is left in place.
                if (label != null) {
                    thesaurusEditor.putLabel(term, entry.getKey(), label);
                }
            }
        }
        RelationEditor relationEditor = RelationEditor.newInstance(bdfParameters, fichothequeEditor, atlas);
        // Existing relations are not matched by type or content, so after this loop the atlas
        // holds only the document's relations.
        for (FicheMeta relation : atlas.getRelationCorpus().getFicheMetaList()) {
            relationEditor.removeRelation(relation);
        }
        for (AtlasSync.SyncRelation syncRelation : atlasSync.getRelationList()) {
            FicheMeta relation = relationEditor.createRelation(syncRelation.getType());
            for (String[] lien : syncRelation.getLienList()) {
                // The term id was kept as text by the reader and is parsed here. A lien whose id
                // names no term is dropped, but its relation is still created. For example, the
                // lien {"12", "x"} with no term 12 yields a relation without that lien.
                Motcle term = atlas.getTermThesaurus().getMotcleById(Integer.parseInt(lien[0]));
                if (term != null) {
                    relationEditor.addLien(relation, term, lien[1]);
                }
            }
        }
    }

}
