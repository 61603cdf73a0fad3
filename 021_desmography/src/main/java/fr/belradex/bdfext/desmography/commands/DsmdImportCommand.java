/*
 * Admin command that builds a new atlas from an uploaded DSMD file. checkParameters checks rights,
 * derives the thesaurus and corpus keys from the name parameter, refuses them if either subset
 * exists and parses the file, so a bad name or bad XML fails before anything is created. doCommand
 * then creates both subsets in one edit session, wraps them in an Atlas and lets DsmdAtlasReader
 * fill it. It reports the term and relation counts the reader kept.
 */
package fr.belradex.bdfext.desmography.commands;

import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.RelationEditor;
import fr.belradex.bdfext.desmography.dsmd.DsmdAtlasReader;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;

import java.io.IOException;
import java.io.InputStream;

import net.fichotheque.ExistingSubsetException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;

import org.w3c.dom.Document;


/**
 * Creates an atlas from a DSMD file: a new thesaurus of the name given, its relation corpus,
 * then the content of the file.
 */
public class DsmdImportCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "DsmdImport";
    public final static String NAME_PARAMNAME = "name";
    public final static String FILE_PARAMNAME = "file";
    private SubsetKey thesaurusKey;
    private SubsetKey corpusKey;
    private Document document;

    public DsmdImportCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        // Only a logged-in admin user may import; a null user is refused in the same way.
        if ((bdfUser == null) || (!bdfUser.isAdmin())) {
            throw BdfErrors.error("_ error.permission.admin");
        }
        String name = getMandatory(NAME_PARAMNAME);
        try {
            // Both keys come from the same name, with the relation suffix added for the corpus, so
            // a name invalid as either key is rejected.
            thesaurusKey = SubsetKey.parse(SubsetKey.CATEGORY_THESAURUS, name);
            corpusKey = SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, name + Atlas.RELATION_SUFFIX);
        } catch (java.text.ParseException pe) {
            throw BdfErrors.wrongParameterValue(NAME_PARAMNAME, name);
        }
        // Either subset already existing blocks the import, since doCommand must create both.
        if ((fichotheque.getSubset(thesaurusKey) != null) || (fichotheque.getSubset(corpusKey) != null)) {
            throw BdfErrors.error("_ error.existing.subset", name);
        }
        document = readFile(requestMap);
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        DsmdAtlasReader reader;
        try (EditSession session = startEditSession(Desmography.DOMAIN, COMMANDNAME)) {
            FichothequeEditor fichothequeEditor = session.getFichothequeEditor();
            Thesaurus thesaurus = fichothequeEditor.createThesaurus(thesaurusKey, false);
            Corpus corpus = fichothequeEditor.createCorpus(corpusKey, (net.fichotheque.Subset) null);
            Atlas atlas = new Atlas(thesaurus, corpus);
            reader = new DsmdAtlasReader(atlas, RelationEditor.newInstance(this, fichothequeEditor, atlas));
            reader.read(document.getDocumentElement());
        } catch (ExistingSubsetException ese) {
            throw BdfErrors.error("_ error.existing.subset", ese.getMessage());
        }
        setDone("_ done.desmography.dsmdimport", thesaurusKey.getSubsetName(), reader.getTermCount(), reader.getRelationCount());
    }

    /**
     * The uploaded file of the "file" parameter, parsed.
     */
    static Document readFile(RequestMap requestMap) throws ErrorMessageException {
        // Shared with DsmdUpdateCommand. An absent file gives an empty-mandatory error, and an IO
        // failure while reading gives an IO error. Errors from parse pass through, and the
        // uploaded file is freed in every case.
        FileValue fileValue = requestMap.getFileValue(FILE_PARAMNAME);
        if (fileValue == null) {
            throw BdfErrors.emptyMandatoryParameter(FILE_PARAMNAME);
        }
        try (InputStream inputStream = fileValue.getInputStream()) {
            return DsmdAtlasReader.parse(inputStream);
        } catch (IOException ioe) {
            throw BdfErrors.error("_ error.exception.io", ioe.getLocalizedMessage());
        } finally {
            fileValue.free();
        }
    }

}
