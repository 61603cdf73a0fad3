/*
 * Copies every fiche of one corpus, read from a fichotheque directory opened read-only, into a
 * corpus of a destination server within a single edit session. The run works in two passes over
 * the same ordered map: first it creates an empty destination fiche for each origin fiche, then it
 * loads each origin fiche, replaces its owners, applies the configured field converters, and saves
 * it onto its paired destination fiche. Correspondance objects carry the origin-to-destination
 * pairing between the two passes. All values are read from MigrationParameters during run, so they
 * must be set beforehand.
 */
package fr.belradex.bdfext.utils.migration;

import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.storage.directory.bdfdata.BdfdataDirectory;
import fr.belradex.bdfserver.storage.directory.bdfdata.DirectoryFichotheque;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fichotheque.EditOrigin;
import net.fichotheque.ExistingIdException;
import net.fichotheque.Fichotheque;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.addenda.Document;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.NoMasterIdException;
import net.fichotheque.corpus.fiche.Fiche;
import net.fichotheque.tools.conversion.fieldtofield.FieldToFieldConverter;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.logging.LogUtils;

public class MigrationEngine {

    private final MigrationParameters migrationParameters;
    /**
     * Taken once at construction, so every destination fiche created by this engine gets the same
     * date, even across several calls to run.
     */
    private final FuzzyDate currentDate;

    public MigrationEngine(MigrationParameters migrationParameters) {
        this.migrationParameters = migrationParameters;
        this.currentDate = FuzzyDate.current();
    }

    public void run(BdfUser bdfUser) {
        EditOrigin editOrigin = bdfUser.newEditOrigin("ext:Utils/MigrationEngine");
        

        // The try-with-resources closes the edit session after the last save, and also when an
        // exception escapes the block.
        try (EditSession editSession = migrationParameters.getDestinationBdfServer().initEditSession(editOrigin)) {

            FichothequeEditor destinationFichothequeEditor = editSession.getFichothequeEditor();
            CorpusEditor destinationCorpusEditor = destinationFichothequeEditor.getCorpusEditor(migrationParameters.getDestinationSubsetKey());
            destinationFichothequeEditor.getJunctionEditor();

            File origineFichothequeDir = migrationParameters.getOrigineFichothequeDir();
            // The cache and backup locations are placed inside the origin directory, as "cache"
            // and "backup/bdfdata".
            BdfdataDirectory bdfdataDirectory = new BdfdataDirectory(origineFichothequeDir, new File(origineFichothequeDir, "cache"), new File(origineFichothequeDir, "backup/bdfdata"));
            Fichotheque origineFichotheque = DirectoryFichotheque.buildReadOnly(bdfdataDirectory, migrationParameters.getDestinationBdfServer().getHtmlCleaner(), LogUtils.NULL_MULTIMESSAGEHANDLER, null);
            // The cast assumes the origin subset key names a corpus; any other kind of subset
            // makes it throw ClassCastException.
            Corpus origineCorpus = (Corpus) origineFichotheque.getSubset(migrationParameters.getOrigineSubsetKey());
            // Keyed by origin id in a TreeMap, so both later passes visit fiches in ascending id
            // order: origin ids 12, 3, 7 are created and saved as 3, 7, 12.
            Map<Integer, Correspondance> origineCorrespondanceMap = new TreeMap<Integer, Correspondance>();
            Map<Integer, DocumentCorrespondance> origineDocumentCorrespondanceMap = new TreeMap<Integer, DocumentCorrespondance>();
            for (FicheMeta origineFicheMeta : origineCorpus.getFicheMetaList()) {
                Correspondance correspondance = new Correspondance(origineFicheMeta);
                origineCorrespondanceMap.put(origineFicheMeta.getId(), correspondance);
            }
            // Every destination fiche is created before the first save, so each pairing is
            // complete before any content is written.
            for (Correspondance correspondance : origineCorrespondanceMap.values()) {
                correspondance.createDestination(destinationCorpusEditor);
            }
            for (Correspondance correspondance : origineCorrespondanceMap.values()) {
                FicheMeta origineFicheMeta = correspondance.getOrigineFicheMeta();
                Fiche origineFiche = origineCorpus.getFiche(origineFicheMeta);
                save(destinationCorpusEditor, correspondance.getDestinationFicheMeta(), origineFiche);
            }
        }
    }

    /**
     * Works on the origin Fiche object itself: owners are overwritten with the configured items,
     * then each converter runs in list order against it, then the result is saved under the
     * destination meta. With an empty converter list only the owners change.
     */
    private void save(CorpusEditor corpusEditor, FicheMeta destinationFicheMeta, Fiche origineFiche) {
        origineFiche.setOwners(migrationParameters.getRedacteursList());
        List<FieldToFieldConverter> fieldToFieldConverterList = migrationParameters.getFieldToFieldConverterList();
        for (FieldToFieldConverter ficheConverter : fieldToFieldConverterList) {
            ficheConverter.convert(destinationFicheMeta, origineFiche, true);
        }
        corpusEditor.saveFiche(destinationFicheMeta, origineFiche);
    }

    /**
     * Pairs one origin fiche meta with the destination fiche created for it; destinationFicheMeta
     * stays null until createDestination succeeds.
     */
    private class Correspondance {

        private final FicheMeta origineFicheMeta;
        private FicheMeta destinationFicheMeta;

        private Correspondance(FicheMeta origineFicheMeta) {
            this.origineFicheMeta = origineFicheMeta;
        }

        private void createDestination(CorpusEditor corpusEditor) {
            try {
                // If createFiche throws, destinationFicheMeta keeps its previous value and the
                // exception is caught below, so run carries on with the next fiche.
                this.destinationFicheMeta = corpusEditor.createFiche(-1);
                corpusEditor.setDate(destinationFicheMeta, currentDate, false);
            } catch (ExistingIdException | NoMasterIdException e) {

            }
        }

        public FicheMeta getOrigineFicheMeta() {
            return origineFicheMeta;
        }

        public FicheMeta getDestinationFicheMeta() {
            return destinationFicheMeta;
        }

    }

    /**
     * Pairs an origin subset id with a destination Document, both fixed at construction.
     */
    private class DocumentCorrespondance {

        private final int origineSubsetId;
        private final Document destinationDocument;

        public DocumentCorrespondance(int origineSubsetId, Document destinationDocument) {
            this.origineSubsetId = origineSubsetId;
            this.destinationDocument = destinationDocument;
        }

        public int getOrigineSubsetId() {
            return origineSubsetId;
        }

        public Document getDestinationDocument() {
            return destinationDocument;
        }

    }

}
