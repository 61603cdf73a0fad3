/*
 * Installs the thesauri and corpora the extension works with. checkParameters loads the alias file
 * bundled with the extension, reads the server's working langs, and builds one MessageLocalisation
 * per lang. doCommand creates the atlas thesaurus and corpus, the grille, famille and descripteur
 * thesauri, and the lienhierarchique corpus. Each is labelled in every working lang from localised
 * messages. It then writes conf/version.ini and reinitialises the desmoservice context.
 * setIntitule and setLibelle rely on messageLocalisationArray[i] belonging to langs.get(i).
 */
package fr.belradex.bdfext.desmoservice.commands;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.DesmoserviceBdfExtensionInitializer;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfserver.api.BdfServer;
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

    public final static String COMMANDNAME = "Installation";
    private final DesmoserviceContext desmoserviceContext;
    /**
     * Gives the thesaurus, corpus and field keys behind names such as "atlas" or "atlas_params";
     * built once in checkParameters from the bundled alias file.
     */
    private AliasDOMReader aliasDOMReader;
    /**
     * The server's working langs; every created thesaurus authorises exactly these, and each label
     * loop runs once per entry.
     */
    private Langs langs;
    /**
     * Index-aligned with langs: entry i gives the messages for langs.get(i), which is how each
     * label gets the right language.
     */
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
        initEditSession(Desmoservice.DOMAIN + "/" + COMMANDNAME);
        FichothequeEditor fichothequeEditor = editSession.getFichothequeEditor();
        // Creation runs in this order; a subset that already exists skips only its own step. The
        // version file is then written and the context reinitialised.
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
        // The version file is written even when every creation step was skipped because the
        // subsets already existed.
        saveVersion(fichothequeEditor.getEditOrigin());
        // Reinitialisation comes last, after all subsets and the version file are in place.
        desmoserviceContext.reinit();
        setDone("_ done.fr-belradex-desmoservice.installation");
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        aliasDOMReader = readCoreAlias();
        langs = bdfServer.getLangConfiguration().getWorkingLangs();
        int length = langs.size();
        messageLocalisationArray = new MessageLocalisation[length];
        // The array is filled in the same order as langs so the index pairing holds in every label
        // loop.
        for (int i = 0; i < length; i++) {
            messageLocalisationArray[i] = bdfServer.getL10nManager().getMessageLocalisation(langs.get(i));
        }
    }

    private void createAtlas(FichothequeEditor fichothequeEditor) throws ExistingSubsetException {
        ThesaurusEditor atlasThesaurusEditor = fichothequeEditor.createThesaurus(aliasDOMReader.getThesaurusKey("atlas"), (short) 2);
        ThesaurusMetadataEditor thesaurusMetadataEditor = atlasThesaurusEditor.getThesaurusMetadataEditor();
        thesaurusMetadataEditor.setAuthorizedLangs(langs);
        // The new atlas thesaurus is passed to the corpus creation. If this call throws
        // ExistingSubsetException, the thesaurus stays created but the labels and fields below are
        // not set.
        CorpusEditor atlasCorpusEditor = fichothequeEditor.createCorpus(aliasDOMReader.getCorpusKey("atlas"), atlasThesaurusEditor.getThesaurus());
        setIntitule(thesaurusMetadataEditor, "_ alias.fr-belradex-desmoservice.atlas.intitule_thesaurus");
        CorpusMetadataEditor corpusMetadataEditor = atlasCorpusEditor.getCorpusMetadataEditor();
        // The corpus gets three label sets: its own title, plus the "fiche" and "newfiche" labels.
        setIntitule(corpusMetadataEditor, "_ alias.fr-belradex-desmoservice.atlas.intitule_corpus", "_ alias.fr-belradex-desmoservice.atlas.intitule_existingfiche", "_ alias.fr-belradex-desmoservice.atlas.intitule_newfiche");
        // Each field sits in its own try, so an existing field skips only its own creation and
        // labelling, not the next field.
        try {
            CorpusField corpusField = corpusMetadataEditor.createCorpusField(aliasDOMReader.getFieldKey("atlas_langs"), (short) 3);
            setLibelle(corpusMetadataEditor, corpusField, "_ alias.fr-belradex-desmoservice.atlas.information_langs");
        } catch (ExistingFieldKeyException efke) {
        }
        try {
            CorpusField corpusField = corpusMetadataEditor.createCorpusField(aliasDOMReader.getFieldKey("atlas_params"), (short) 1);
            setLibelle(corpusMetadataEditor, corpusField, "_ alias.fr-belradex-desmoservice.atlas.information_params");
            // A FieldOptionException is treated as impossible for this option and rethrown as the
            // unchecked ShouldNotOccurException.
            corpusMetadataEditor.setFieldOption(corpusField, "informationDisplay", (short) 2);
        } catch (ExistingFieldKeyException efke) {
        } catch (FieldOptionException foe) {
            throw new ShouldNotOccurException(foe);
        }
    }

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
        // Unlike the atlas corpus, this one gets null for the second argument, so it is created
        // without a thesaurus.
        CorpusEditor lienhierarchiqueCorpusEditor = fichothequeEditor.createCorpus(aliasDOMReader.getCorpusKey("lienhierarchique"), null);
        CorpusMetadataEditor corpusMetadataEditor = lienhierarchiqueCorpusEditor.getCorpusMetadataEditor();
        setIntitule(corpusMetadataEditor, "_ alias.fr-belradex-desmoservice.lienhierarchique.intitule_corpus", "_ alias.fr-belradex-desmoservice.lienhierarchique.intitule_existingfiche", "_ alias.fr-belradex-desmoservice.lienhierarchique.intitule_newfiche");
    }

    /**
     * Writes the fixed text "version = 1" as UTF-8 bytes to conf/version.ini in the data storage,
     * under the session's edit origin. An IOException becomes an unchecked BdfStorageException,
     * which aborts the command after the subsets were created.
     */
    private void saveVersion(EditOrigin editOrign) {
        EditableResourceStorage dataStorage = desmoserviceContext.getDataStorage();
        RelativePath path = RelativePath.build("conf/version.ini");
        String text = "version = 1";
        try {
            byte[] byteArray = text.getBytes("UTF-8");
            dataStorage.saveResource(path, new ByteArrayInputStream(byteArray), editOrign);
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Puts one label per working lang under the null key, taking the text for lang i from
     * messageLocalisationArray[i].
     */
    private void setIntitule(ThesaurusMetadataEditor thesaurusMetadataEditor, String messageKey) {
        int length = langs.size();
        for (int i = 0; i < length; i++) {
            CleanedString cs = CleanedString.newInstance(messageLocalisationArray[i].toString(messageKey));
            Label label = LabelUtils.toLabel(langs.get(i), cs);
            thesaurusMetadataEditor.putLabel(null, label);
        }
    }

    /**
     * Per lang, stores three labels: the corpus title under the null key, the existing-fiche text
     * under "fiche" and the new-fiche text under "newfiche".
     */
    private void setIntitule(CorpusMetadataEditor corpusMetadataEditor, String corpusMessageKey, String ficheExistingMessageKey, String ficheNewMessageKey) {
        int length = langs.size();
        for (int i = 0; i < length; i++) {
            Lang lang = langs.get(i);
            CleanedString corpusCs = CleanedString.newInstance(messageLocalisationArray[i].toString(corpusMessageKey));
            CleanedString ficheExistingCs = CleanedString.newInstance(messageLocalisationArray[i].toString(ficheExistingMessageKey));
            CleanedString ficheNewCs = CleanedString.newInstance(messageLocalisationArray[i].toString(ficheNewMessageKey));
            corpusMetadataEditor.putLabel(null, LabelUtils.toLabel(lang, corpusCs));
            corpusMetadataEditor.putLabel("fiche", LabelUtils.toLabel(lang, ficheExistingCs));
            corpusMetadataEditor.putLabel("newfiche", LabelUtils.toLabel(lang, ficheNewCs));
        }
    }

    /**
     * Sets the field's label in each working lang, using the same index pairing of langs and
     * messages as setIntitule.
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
     * Reads the XML resource relative to DesmoserviceBdfExtensionInitializer's package and closes
     * the stream through try-with-resources. An IOException is rethrown as the unchecked
     * NestedIOException, so checkParameters fails before any edit.
     */
    private AliasDOMReader readCoreAlias() {
        try (InputStream is = DesmoserviceBdfExtensionInitializer.class.getResourceAsStream("tools/defaultfiles/desmoservice-alias-core.xml")) {
            Document document = DOMUtils.readDocument(is);
            AliasDOMReader reader = new AliasDOMReader(null);
            reader.readAlias(document.getDocumentElement());
            return reader;
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }


}
