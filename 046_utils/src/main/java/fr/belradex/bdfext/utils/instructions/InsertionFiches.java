/*
 * Copies every fiche of the corpus_dph corpus from another fichotheque directory, opened
 * read-only, into the corpus_etudedecas corpus of the running server. Each source fiche is wrapped
 * in a Correspondance. All destinations are created in a first pass and saved in a second, because
 * saving rewrites note references from source ids to destination ids and needs every destination
 * to exist already. Sections are moved to the target field keys, owners are replaced by a fixed
 * person item, and a prop_origine property records the source id.
 */
package fr.belradex.bdfext.utils.instructions;

import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.storage.directory.bdfdata.BdfdataDirectory;
import fr.belradex.bdfserver.storage.directory.bdfdata.DirectoryFichotheque;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import net.fichotheque.ExistingIdException;
import net.fichotheque.Fichotheque;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.NoMasterIdException;
import net.fichotheque.corpus.fiche.Fiche;
import net.fichotheque.corpus.fiche.FicheBlock;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.fiche.ParagraphBlock;
import net.fichotheque.corpus.fiche.PersonItem;
import net.fichotheque.corpus.fiche.S;
import net.fichotheque.corpus.fiche.Section;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.utils.FicheUtils;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.logging.LogUtils;

public class InsertionFiches extends UtilsInstruction {

    private final SubsetKey dphCorpusKey = SubsetKey.build("corpus_dph");
    private final SubsetKey etudedecasCorpusKey = SubsetKey.build("corpus_etudedecas");
    /**
     * Keyed by source id and sorted, so creation runs in ascending source id order, and note
     * references are resolved by looking up this map.
     */
    private final Map<Integer, Correspondance> origineMap = new TreeMap<>();
    private final static FieldKey dphComment = FieldKey.build("section_commentaire");
    private final static FieldKey essComment = FieldKey.build("section_commentaires");
    private final static FieldKey dphSources = FieldKey.build("section_references");
    private final static FieldKey essSources = FieldKey.build("section_sources");
    private final static FieldKey notes = FieldKey.build("section_notes");
    /**
     * Captured once when the object is built, so every created fiche gets the same date.
     */
    private final FuzzyDate currentDate = FuzzyDate.current();
    private final static PersonItem redacteur = new PersonItem("admin/2");
    private final static FieldKey propOrigine = FieldKey.build("prop_origine");

    public InsertionFiches() {

    }

    @Override
    public Object runInstruction() {
        try (EditSession editSession = bdfServer.initEditSession(bdfUser, "ext:Utils/InsertionFiches")) {
            FichothequeEditor editor = editSession.getFichothequeEditor();
            CorpusEditor corpusEditor = editor.getCorpusEditor(etudedecasCorpusKey);
            // The "fichotheque" request parameter must name the source directory; its cache and
            // backup folders are taken as subfolders of it.
            String fichothequeDirString = requestMap.getParameter("fichotheque");
            File fichothequeDir = new File(fichothequeDirString);
            BdfdataDirectory bdfdataDirectory = new BdfdataDirectory(fichothequeDir, new File(fichothequeDir, "cache"), new File(fichothequeDir, "backup/bdfdata"));
            // Opened read-only, with messages sent to the null message handler.
            Fichotheque dphFichotheque = DirectoryFichotheque.buildReadOnly(bdfdataDirectory, bdfParameters.getBdfServer().getHtmlCleaner(), LogUtils.NULL_MULTIMESSAGEHANDLER, null);
            Corpus corpus = (Corpus) dphFichotheque.getSubset(dphCorpusKey);
            for (FicheMeta origine : corpus.getFicheMetaList()) {
                Fiche fiche = corpus.getFiche(origine);
                Correspondance correspondance = new Correspondance(origine, fiche);
                origineMap.put(origine.getId(), correspondance);
            }
            // First pass: every destination fiche is created before any fiche is saved, so the
            // second pass can read any destination id.
            for (Correspondance correspondance : origineMap.values()) {
                correspondance.create(corpusEditor);
            }
            for (Correspondance correspondance : origineMap.values()) {
                correspondance.save(corpusEditor);
            }


        }
        return null;
    }

    private class Correspondance {

        private final FicheMeta origine;
        private FicheMeta destination;
        private final Fiche fiche;

        private Correspondance(FicheMeta origine, Fiche fiche) {
            this.origine = origine;
            this.fiche = fiche;
        }

        private void create(CorpusEditor corpusEditor) {
            try {
                // The editor is passed -1 instead of the source id, so destination ids can differ
                // from source ids; save maps one to the other. Both exceptions are caught with no
                // action.
                destination = corpusEditor.createFiche(-1);
                corpusEditor.setDate(destination, currentDate, false);
            } catch (ExistingIdException eie) {

            } catch (NoMasterIdException nmie) {

            }
        }

        private void save(CorpusEditor corpusEditor) {
            // Moves the comment and reference sections onto the target keys; the source Fiche
            // object itself is modified and then saved.
            convertSection(dphComment, essComment);
            convertSection(dphSources, essSources);
            Section section = fiche.getSection(notes);
            if (section != null) {
                int ficheBlockCount = section.size();
                for (int i = 0; i < ficheBlockCount; i++) {
                    FicheBlock ficheBlock = section.get(i);
                    if (ficheBlock instanceof ParagraphBlock) {
                        ParagraphBlock p = (ParagraphBlock) ficheBlock;
                        int textContentCount = p.size();
                        for (int j = 0; j < textContentCount; j++) {
                            Object obj = p.get(j);
                            if (obj instanceof S) {
                                S span = (S) obj;
                                short type = span.getType();
                                // spans whose ref is an origin fiche id, possibly prefixed by "dph/"
                                if (type == 8) {
                                    String ref = span.getRef();
                                    // For example ref "dph/42" becomes "42", and if source 42 was
                                    // copied to destination 107 the span ref is set to "107".
                                    // Non-numeric refs and ids not present in the map are left
                                    // unchanged.
                                    if (ref.startsWith("dph/")) {
                                        ref = ref.substring(4);
                                    }
                                    try {
                                        int id = Integer.parseInt(ref);
                                        Correspondance correspondance = origineMap.get(id);
                                        if (correspondance != null) {
                                            int newId = correspondance.destination.getId();
                                            span.setRef(String.valueOf(newId));
                                        }
                                    } catch (NumberFormatException nfe) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Owners are replaced by the single fixed person item, whatever the source owners
            // were.
            fiche.setOwners(FicheUtils.toFicheItems(redacteur));
            // Records the source as "dph/" plus the source id, for example "dph/42".
            fiche.setProp(propOrigine, new Item("dph/" + origine.getId()));
            corpusEditor.saveFiche(destination, fiche);
        }

        /**
         * A missing source section is read as null, so the target key is set to null; the source
         * key is cleared in every case.
         */
        private void convertSection(FieldKey fromKey, FieldKey toKey) {
            Section section = fiche.getSection(fromKey);
            fiche.setSection(toKey, section);
            fiche.setSection(fromKey, null);
        }

    }

}
