/*
 * Sets up the Desmoservice structures in a fichotheque: four thesauri (atlas, grille, famille,
 * descripteur) and two corpora, one attached to the atlas thesaurus and one standalone, each
 * titled in every working language. checkParameters loads the core alias file and one message
 * localisation per working language into fields that every create and label method reads, so it
 * must have run before doCommand. doCommand opens a single edit session and runs the five create
 * steps in a fixed order. Each step may find its subset already there. It then writes a version
 * file to the extension's data storage and reinitialises the context.
 */
package fr.belradex.bdfext.desmoservice.commands;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.DesmoserviceBdfExtensionInitializer;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.storage.BdfStorageException;
import fr.belradex.bdfserver.api.storage.EditableResourceStorage;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.fichotheque.EditOrigin;
import net.fichotheque.ExistingSubsetException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.corpus.metadata.CorpusMetadataEditor;
import net.fichotheque.corpus.metadata.ExistingFieldKeyException;
import net.fichotheque.corpus.metadata.FieldOptionException;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.fichotheque.thesaurus.metadata.ThesaurusMetadataEditor;
import net.fichotheque.tools.alias.AliasDOMReader;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.text.RelativePath;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;

public class InstallationCommand extends AbstractBdfCommand {

    /**
     * Also passed to startEditSession together with the extension domain, naming the edit session.
     */
    public final static String COMMANDNAME = "Installation";
    /**
     * Supplies the data storage that receives conf/version.ini, and is reinitialised once
     * installation has run.
     */
    private final DesmoserviceContext desmoserviceContext;
    /**
     * Filled by checkParameters; maps logical names such as "atlas" or "atlas_langs" to the
     * thesaurus, corpus and field keys that every create step uses.
     */
    private AliasDOMReader aliasDOMReader;
    /**
     * Working languages, paired by index with messageLocalisationArray: with two working langs,
     * entry 0 of the array serves langs.get(0) and entry 1 serves langs.get(1). Every label loop
     * depends on this pairing.
     */
    private Langs langs;
    private MessageLocalisation[] messageLocalisationArray;

    public InstallationCommand(BdfServer bdfServer, RequestMap requestMap, DesmoserviceContext desmoserviceContext) {
        super(bdfServer, requestMap);
        this.desmoserviceContext = desmoserviceContext;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        // One session covers all five create steps and the version save; its edit origin is reused
        // when the version file is written.
        try (EditSession session = startEditSession(Desmoservice.DOMAIN, COMMANDNAME)) {
            FichothequeEditor fichothequeEditor = session.getFichothequeEditor();
            // A subset that already exists skips only its own creation step. The version file is
            // still written and the context still reinitialised, so running the command again
            // does not fail.
            try {
                createAtlas(fichothequeEditor);
            } catch (ExistingSubsetException ese) {
            }
            try {
                createGrille(fichothequeEditor);
            } catch (ExistingSubsetException ese) {
            }
            try {
                createFamille(fichothequeEditor);
            } catch (ExistingSubsetException ese) {
            }
            try {
                createDescripteur(fichothequeEditor);
            } catch (ExistingSubsetException ese) {
            }
            try {
                createLienhierarchique(fichothequeEditor);
            } catch (ExistingSubsetException ese) {
            }
            saveVersion(fichothequeEditor.getEditOrigin());
            desmoserviceContext.reinit();
        }
        // Reached only if the session block exits without an exception; a storage, IO or
        // FieldOptionException failure escapes before the command is marked done.
        setDone("_ done.fr-belradex-desmoservice.installation");
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        // An IOException while reading the bundled alias file surfaces from here as a
        // NestedIOException.
        this.aliasDOMReader = readCoreAlias();
        this.langs = bdfServer.getLangConfiguration().getWorkingLangs();
        int length = langs.size();
        // Sized to the working langs so that index i pairs with langs.get(i); with no working
        // langs the array is empty and every label loop does nothing.
        messageLocalisationArray = new MessageLocalisation[length];
        for (int i = 0; i < length; i++) {
            messageLocalisationArray[i] = bdfServer.getL10nManager().getMessageLocalisation(langs.get(i));
        }
    }

    private void createAtlas(FichothequeEditor fichothequeEditor) throws ExistingSubsetException {
        // If the atlas thesaurus already exists, the exception leaves createAtlas here, so neither
        // the atlas corpus nor its fields are created in that run.
        ThesaurusEditor atlasThesaurusEditor = fichothequeEditor.createThesaurus(aliasDOMReader.getThesaurusKey("atlas"), (short) 2);
        ThesaurusMetadataEditor thesaurusMetadataEditor = atlasThesaurusEditor.getThesaurusMetadataEditor();
        thesaurusMetadataEditor.setAuthorizedLangs(langs);
        // The corpus is tied to the newly created atlas thesaurus. If only the corpus key already
        // exists, the thesaurus stays created with its langs set but no titles, because the titles
        // are set after this call.
        CorpusEditor atlasCorpusEditor = fichothequeEditor.createCorpus(aliasDOMReader.getCorpusKey("atlas"), atlasThesaurusEditor.getThesaurus());
        setIntitule(thesaurusMetadataEditor, "_ alias.fr-belradex-desmoservice.atlas.intitule_thesaurus");
        CorpusMetadataEditor corpusMetadataEditor = atlasCorpusEditor.getCorpusMetadataEditor();
        setIntitule(corpusMetadataEditor, "_ alias.fr-belradex-desmoservice.atlas.intitule_corpus", "_ alias.fr-belradex-desmoservice.atlas.intitule_existingfiche", "_ alias.fr-belradex-desmoservice.atlas.intitule_newfiche");
        // Each field has its own guard: an existing field key skips only that field's creation and
        // label, and the other field is still tried.
        try {
            CorpusField corpusField = corpusMetadataEditor.createCorpusField(aliasDOMReader.getFieldKey("atlas_langs"), (short) 3);
            setLibelle(corpusMetadataEditor, corpusField, "_ alias.fr-belradex-desmoservice.atlas.information_langs");
        } catch (ExistingFieldKeyException efke) {
        }
        try {
            CorpusField corpusField = corpusMetadataEditor.createCorpusField(aliasDOMReader.getFieldKey("atlas_params"), (short) 1);
            setLibelle(corpusMetadataEditor, corpusField, "_ alias.fr-belradex-desmoservice.atlas.information_params");
            // The option is set after the labels, so a FieldOptionException reaches the catch
            // below with the field already created and labelled.
            corpusMetadataEditor.setFieldOption(corpusField, "informationDisplay", "block");
        } catch (ExistingFieldKeyException efke) {
        } catch (FieldOptionException foe) {
            // INTERNAL ERROR
            throw new ShouldNotOccurException(foe);
        }
    }

    /**
     * Follows the atlas thesaurus pattern without a corpus; an existing key leaves the method
     * before the langs and title are set. The famille and descripteur methods work the same way.
     */
    private void createGrille(FichothequeEditor fichothequeEditor) throws ExistingSubsetException {
        ThesaurusEditor grilleThesaurusEditor = fichothequeEditor.createThesaurus(aliasDOMReader.getThesaurusKey("grille"), (short) 2);
        ThesaurusMetadataEditor thesaurusMetadataEditor = grilleThesaurusEditor.getThesaurusMetadataEditor();
        thesaurusMetadataEditor.setAuthorizedLangs(langs);
        setIntitule(thesaurusMetadataEditor, "_ alias.fr-belradex-desmoservice.grille.intitule_thesaurus");
    }

    private void createFamille(FichothequeEditor fichothequeEditor) throws ExistingSubsetException {
        ThesaurusEditor familleThesaurusEditor = fichothequeEditor.createThesaurus(aliasDOMReader.getThesaurusKey("famille"), (short) 2);
        ThesaurusMetadataEditor thesaurusMetadataEditor = familleThesaurusEditor.getThesaurusMetadataEditor();
        thesaurusMetadataEditor.setAuthorizedLangs(langs);
        setIntitule(thesaurusMetadataEditor, "_ alias.fr-belradex-desmoservice.famille.intitule_thesaurus");
    }

    private void createDescripteur(FichothequeEditor fichothequeEditor) throws ExistingSubsetException {
        ThesaurusEditor descripteurThesaurusEditor = fichothequeEditor.createThesaurus(aliasDOMReader.getThesaurusKey("descripteur"), (short) 2);
        ThesaurusMetadataEditor thesaurusMetadataEditor = descripteurThesaurusEditor.getThesaurusMetadataEditor();
        thesaurusMetadataEditor.setAuthorizedLangs(langs);
        setIntitule(thesaurusMetadataEditor, "_ alias.fr-belradex-desmoservice.descripteur.intitule_thesaurus");
    }

    private void createLienhierarchique(FichothequeEditor fichothequeEditor) throws ExistingSubsetException {
        // Created with a null thesaurus, unlike the atlas corpus.
        CorpusEditor lienhierarchiqueCorpusEditor = fichothequeEditor.createCorpus(aliasDOMReader.getCorpusKey("lienhierarchique"), null);
        CorpusMetadataEditor corpusMetadataEditor = lienhierarchiqueCorpusEditor.getCorpusMetadataEditor();
        setIntitule(corpusMetadataEditor, "_ alias.fr-belradex-desmoservice.lienhierarchique.intitule_corpus", "_ alias.fr-belradex-desmoservice.lienhierarchique.intitule_existingfiche", "_ alias.fr-belradex-desmoservice.lienhierarchique.intitule_newfiche");
    }

    private void saveVersion(EditOrigin editOrign) {
        EditableResourceStorage dataStorage = desmoserviceContext.getDataStorage();
        RelativePath path = RelativePath.build("conf/version.ini");
        String text = "version = 1";
        try {
            // The fixed text is encoded as UTF-8; an UnsupportedEncodingException from getBytes is
            // an IOException, so the same catch handles it along with storage failures.
            byte[] byteArray = text.getBytes("UTF-8");
            dataStorage.saveResource(path, new ByteArrayInputStream(byteArray), editOrign);
        } catch (IOException ioe) {
            // Rethrown as BdfStorageException so that saveVersion needs no throws clause.
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Puts one title per working language on the thesaurus; each is read from that language's
     * localisation under messageKey and cleaned before being wrapped in a Label.
     */
    private void setIntitule(ThesaurusMetadataEditor thesaurusMetadataEditor, String messageKey) {
        int length = langs.size();
        for (int i = 0; i < length; i++) {
            CleanedString cs = CleanedString.newInstance(messageLocalisationArray[i].toString(messageKey));
            Label label = LabelUtils.toLabel(langs.get(i), cs);
            thesaurusMetadataEditor.putTitle(label);
        }
    }

    /**
     * For each working language, sets the corpus title and the labels under the keys "fiche" and
     * "newfiche", each taken from its own message key in that language's localisation.
     */
    private void setIntitule(CorpusMetadataEditor corpusMetadataEditor, String corpusMessageKey, String ficheExistingMessageKey, String ficheNewMessageKey) {
        int length = langs.size();
        for (int i = 0; i < length; i++) {
            Lang lang = langs.get(i);
            CleanedString corpusCs = CleanedString.newInstance(messageLocalisationArray[i].toString(corpusMessageKey));
            CleanedString ficheExistingCs = CleanedString.newInstance(messageLocalisationArray[i].toString(ficheExistingMessageKey));
            CleanedString ficheNewCs = CleanedString.newInstance(messageLocalisationArray[i].toString(ficheNewMessageKey));
            corpusMetadataEditor.putTitle(LabelUtils.toLabel(lang, corpusCs));
            corpusMetadataEditor.putLabel("fiche", LabelUtils.toLabel(lang, ficheExistingCs));
            corpusMetadataEditor.putLabel("newfiche", LabelUtils.toLabel(lang, ficheNewCs));
        }
    }

    /**
     * Gives the field one label per working language, taken from messageKey in each localisation.
     */
    private void setLibelle(CorpusMetadataEditor corpusMetadataEditor, CorpusField corpusField, String messageKey) {
        int length = langs.size();
        for (int i = 0; i < length; i++) {
            CleanedString cs = CleanedString.newInstance(messageLocalisationArray[i].toString(messageKey));
            Label label = LabelUtils.toLabel(langs.get(i), cs);
            corpusMetadataEditor.putFieldLabel(corpusField, label);
        }
    }

    /**
     * Loads the alias XML from a name relative to the package of
     * DesmoserviceBdfExtensionInitializer and reads its root element into a fresh AliasDOMReader.
     */
    private AliasDOMReader readCoreAlias() {
        // try-with-resources closes the stream after the document is read, whether reading
        // succeeds or fails.
        try (InputStream is = DesmoserviceBdfExtensionInitializer.class.getResourceAsStream("tools/defaultfiles/desmoservice-alias-core.xml")) {
            Document document = DOMUtils.readDocument(is);
            AliasDOMReader reader = new AliasDOMReader(null);
            reader.readAlias(document.getDocumentElement());
            return reader;
        } catch (IOException ioe) {
            // Rethrown as NestedIOException so that neither this method nor checkParameters has to
            // declare IOException.
            throw new NestedIOException(ioe);
        }
    }

}
