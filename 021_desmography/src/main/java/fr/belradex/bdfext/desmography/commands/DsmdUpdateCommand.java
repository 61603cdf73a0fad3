/*
 * Applies an uploaded DSMD file to an existing atlas in one edit session: the reader puts labels
 * and attributes on the terms it finds and creates the missing terms and relations.
 * checkParameters fetches the atlas, checks subset admin rights and parses the file through
 * DsmdImportCommand.readFile, so bad XML fails before the session opens.
 */
package fr.belradex.bdfext.desmography.commands;

import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.RelationEditor;
import fr.belradex.bdfext.desmography.dsmd.DsmdAtlasReader;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;

import org.w3c.dom.Document;


/**
 * Updates an existing atlas from a DSMD file: labels and attributes of its terms, the terms and
 * relations it is missing.
 */
public class DsmdUpdateCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "DsmdUpdate";
    private Atlas atlas;
    private Document document;

    public DsmdUpdateCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        atlas = DesmographyUtils.getAtlas(bdfServer, requestMap);
        checkSubsetAdmin(atlas.getTermThesaurus());
        document = DsmdImportCommand.readFile(requestMap);
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        DsmdAtlasReader reader;
        try (EditSession session = startEditSession(Desmography.DOMAIN, COMMANDNAME)) {
            reader = new DsmdAtlasReader(atlas, RelationEditor.newInstance(this, session.getFichothequeEditor(), atlas));
            reader.read(document.getDocumentElement());
        }
        // The counts cover only new terms and relations; terms that already existed and were only
        // relabelled are not counted.
        setDone("_ done.desmography.dsmdupdate", atlas.getName(), reader.getTermCount(), reader.getRelationCount());
    }

}
