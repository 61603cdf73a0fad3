/*
 * Installs the extension's subsets in the fichotheque: one edit session creates four thesauri and
 * two corpora and labels them in every working language. The thesaurus, corpus and field keys come
 * from an alias XML bundled with the extension, and the label texts come from localised messages.
 * The command then writes a version resource to the extension's data storage and reinitialises the
 * context. checkParameters fills the alias reader, the language list and the parallel message
 * array, and every create and label helper reads these, so checkParameters must run before
 * doCommand.
 */
package fr.belradex.bdfext.desmoservice.commands;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.DesmoserviceBdfExtensionInitializer;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.api.storage.BdfStorageException;
import fr.belradex.bdfserver.api.storage.ResourceStorage;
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
import net.ixsavex.util.localisation.LangPreferenceBuilder;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.text.RelativePath;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;

public class InstallationCommand extends AbstractBdfCommand {

    /**
     * Serves as the command name and, joined to the extension domain, as the edit session name in
     * doCommand.
     */
    public final static String COMMANDNAME = "Installation";

    private final DesmoserviceContext desmoserviceContext;
    /**
     * Set by checkParameters from the bundled alias file, then used by every create method to
     * resolve the thesaurus, corpus and field keys.
     */
    private AliasDOMReader aliasDOMReader;
    /**
     * Working languages of the server; index i here matches index i of messageLocalisationArray.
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
    protected void doCommand() throws BdfInstructionException {
        // Opens the edit session under the name "<domain>/Installation" before editSession is read
        // on the next line.
        initEditSession(Desmoservice.DOMAIN + "/" + COMMANDNAME);
        FichothequeEditor fichothequeEditor = editSession.getFichothequeEditor();
        // The steps run in this order. If a subset key already exists, only that step is skipped
        // without error; the other steps still run, then the version file is written and the
        // context reinitialised.
        try {
            createAtlas(fichothequeEditor);
        } catch (ExistingSubsetException esse) {
        }
        try {
            createGrille(fichothequeEditor);
        } catch (ExistingSubsetException esse) {
        }
        try {
            createFamille(fichothequeEditor);
        } catch (ExistingSubsetException esse) {
        }
        try {
            createDescripteur(fichothequeEditor);
        } catch (ExistingSubsetException esse) {
        }
        try {
            createLienhierarchique(fichothequeEditor);
        } catch (ExistingSubsetException esse) {
        }
        // Runs even when every subset already existed; the version file is written under the same
        // edit origin as the subset changes.
        saveVersion(fichothequeEditor.getEditOrigin());
        // Reinitialised last, after the subsets and the version file have been written.
        desmoserviceContext.reinit();
        setDone("_ done.fr-belradex-desmoservice.installation");
    }

    @Override
    protected boolean checkParameters() throws BdfInstructionException {
        // A read failure here surfaces as a NestedIOException rather than a
        // BdfInstructionException; the method otherwise always returns true.
        aliasDOMReader = readCoreAlias();
        langs = bdfServer.getLangConfiguration().getWorkingLangs();
        // Builds one MessageLocalisation per working language from a single-language preference,
        // so with working languages fr and en, entry 0 gives fr texts and entry 1 gives en texts.
        int length = langs.size();
        messageLocalisationArray = new MessageLocalisation[length];
        for (int i = 0; i < length; i++) {
            messageLocalisationArray[i] = bdfServer.getL10nManager().getMessageLocalisation(LangPreferenceBuilder.build(langs.get(i)));
        }
        return true;
    }

    private void createAtlas(FichothequeEditor fichothequeEditor) throws ExistingSubsetException {
        // If createThesaurus throws ExistingSubsetException, nothing below runs, so the atlas
        // corpus and its fields are not created either.
        ThesaurusEditor atlasThesaurusEditor = fichothequeEditor.createThesaurus(aliasDOMReader.getThesaurusKey("atlas"), (short) 2);
        ThesaurusMetadataEditor thesaurusMetadataEditor = atlasThesaurusEditor.getThesaurusMetadataEditor();
        thesaurusMetadataEditor.setAuthorizedLangs(langs);
        // The atlas corpus is tied to the thesaurus just created; the lienhierarchique corpus gets
        // null here instead.
        CorpusEditor atlasCorpusEditor = fichothequeEditor.createCorpus(aliasDOMReader.getCorpusKey("atlas"), atlasThesaurusEditor.getThesaurus());
        setIntitule(thesaurusMetadataEditor, "_ alias.fr-belradex-desmoservice.atlas.intitule_thesaurus");
        CorpusMetadataEditor corpusMetadataEditor = atlasCorpusEditor.getCorpusMetadataEditor();
        // Sets three labels per language: the corpus name, the "fiche" label and the "newfiche"
        // label.
        setIntitule(corpusMetadataEditor, "_ alias.fr-belradex-desmoservice.atlas.intitule_corpus", "_ alias.fr-belradex-desmoservice.atlas.intitule_existingfiche", "_ alias.fr-belradex-desmoservice.atlas.intitule_newfiche");
        // Each field has its own try block, so an existing field key skips only that field and the
        // other field is still created.
        try {
            CorpusField corpusField = corpusMetadataEditor.createCorpusField(aliasDOMReader.getFieldKey("atlas_langs"), (short) 3);
            setLibelle(corpusMetadataEditor, corpusField, "_ alias.fr-belradex-desmoservice.atlas.information_langs");
        } catch (ExistingFieldKeyException efke) {
        }
        try {
            CorpusField corpusField = corpusMetadataEditor.createCorpusField(aliasDOMReader.getFieldKey("atlas_params"), (short) 1);
            setLibelle(corpusMetadataEditor, corpusField, "_ alias.fr-belradex-desmoservice.atlas.information_params");
            // The option name and value are constants, so a FieldOptionException is rethrown
            // unchecked as ShouldNotOccurException instead of being declared.
            corpusMetadataEditor.setFieldOption(corpusField, "informationDisplay", (short) 2);
        } catch (ExistingFieldKeyException efke) {
        } catch (FieldOptionException foe) {
            throw new ShouldNotOccurException(foe);
        }
    }

    private void createGrille(FichothequeEditor fichothequeEditor) throws ExistingSubsetException {
        // Same pattern as createFamille and createDescripteur: a thesaurus created with the same
        // short argument, limited to the working languages, then named in each of them.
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
        // Unlike the atlas corpus, this one is created with null as its second argument, and it
        // gets no fields.
        CorpusEditor lienhierarchiqueCorpusEditor = fichothequeEditor.createCorpus(aliasDOMReader.getCorpusKey("lienhierarchique"), null);
        CorpusMetadataEditor corpusMetadataEditor = lienhierarchiqueCorpusEditor.getCorpusMetadataEditor();
        setIntitule(corpusMetadataEditor, "_ alias.fr-belradex-desmoservice.lienhierarchique.intitule_corpus", "_ alias.fr-belradex-desmoservice.lienhierarchique.intitule_existingfiche", "_ alias.fr-belradex-desmoservice.lienhierarchique.intitule_newfiche");
    }

    /**
     * Writes the fixed text "version = 1" as UTF-8 to conf/version.ini, replacing nothing else in
     * the data storage.
     */
    private void saveVersion(EditOrigin editOrign) {
        ResourceStorage dataStorage = desmoserviceContext.getDataStorage();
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
     * Puts one label per working language under the null name, taking the text for language i from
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
     * For each language puts the corpus label under the null name and the two fiche labels under
     * "fiche" and "newfiche", all from the same localisation entry.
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
     * Adds one field label per working language, taken from the localisation entry at the same
     * index.
     */
    private void setLibelle(CorpusMetadataEditor corpusMetadataEditor, CorpusField corpusField, String messageKey) {
        int length = langs.size();
        for (int i = 0; i < length; i++) {
            CleanedString cs = CleanedString.newInstance(messageLocalisationArray[i].toString(messageKey));
            Label label = LabelUtils.toLabel(langs.get(i), cs);
            corpusMetadataEditor.putFieldLabel(corpusField, label);
        }
    }

    private AliasDOMReader readCoreAlias() {
        // The path is resolved relative to the package of DesmoserviceBdfExtensionInitializer, and
        // try-with-resources closes the stream after parsing.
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
