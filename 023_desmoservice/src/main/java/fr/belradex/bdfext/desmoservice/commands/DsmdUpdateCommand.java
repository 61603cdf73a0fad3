/*
 * Replaces the content of an existing atlas with an uploaded DSMD session file. checkParameters
 * requires a confirmation, then a trimmed non-empty name that already exists as an idalpha in the
 * "atlas" thesaurus. doCommand parses the upload like the import command does, opens an edit
 * session and passes the session to SessionUpdateEngine. It passes the current bdfUser where the
 * import passes the command itself. The name field is set by checkParameters and read by
 * doCommand.
 */
package fr.belradex.bdfext.desmoservice.commands;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.importation.SessionUpdateEngine;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;

import java.io.IOException;

import net.cybenix.atlas.io.AtlasIOException;
import net.cybenix.atlas.session.SessionIO;
import net.cybenix.atlas.session.SessionSource;
import net.cybenix.atlas.xml.dsmd.DefaultDsmdDOMErrorHandler;
import net.cybenix.atlas.xml.dsmd.DsmdDOMErrorHandler;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.NestedClassLoaderException;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;

public class DsmdUpdateCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "DsmdUpdate";
    public final static String COMMANDKEY = "_ DSM-04";
    public final static String NAME_PARAMNAME = "name";
    public final static String FILE_PARAMNAME = "file";
    private final DesmoserviceContext desmoserviceContext;
    /**
     * Trimmed name of the atlas to update; checkParameters sets it, and doCommand uses it for the
     * engine call and the done message.
     */
    private String name;

    public DsmdUpdateCommand(BdfServer bdfServer, RequestMap requestMap, DesmoserviceContext desmoserviceContext) {
        super(bdfServer, requestMap);
        this.desmoserviceContext = desmoserviceContext;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        FileValue fileValue = requestMap.getFileValue(FILE_PARAMNAME);
        if (fileValue == null) {
            throw BdfErrors.emptyMandatoryParameter(FILE_PARAMNAME);
        }
        // Fewer than two bytes counts as an empty file; the upload is freed before throwing
        // because the finally below is not reached.
        if (fileValue.length() < 2l) {
            fileValue.free();
            throw BdfErrors.error("_ error.empty.file");
        }
        SessionSource sessionSource;
        try {
            DsmdDOMErrorHandler errorHandler = new DefaultDsmdDOMErrorHandler();
            // The factory class is given by name before each load; a class that cannot be loaded
            // surfaces as ReflectiveOperationException and is wrapped at the catch below.
            SessionIO.setAtlasFactory("net.cybenix.atlas.impl.AtlasFactory");
            sessionSource = SessionIO.loadSession(fileValue.getInputStream(), errorHandler);
        } catch (IOException ioe) {
            throw BdfErrors.ioException(ioe);
        } catch (AtlasIOException atlasIOException) {
            throw BdfErrors.error("_ error.exception.io", atlasIOException.getMessage());
        } catch (ReflectiveOperationException cnfe) {
            throw new NestedClassLoaderException(cnfe);
        } finally {
            // Freed on every path out of the try; only the file name is used afterwards.
            fileValue.free();
        }
        initEditSession(Desmoservice.DOMAIN + "/" + COMMANDNAME);
        // The engine receives bdfUser rather than this command, unlike SessionImportEngine.
        SessionUpdateEngine.run(name, sessionSource, desmoserviceContext, bdfUser, editSession.getFichothequeEditor());
        setDone("_ done.fr-belradex-desmoservice.dsmdupdate", fileValue.getName(), name);
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        // Confirmation is checked before the name, so an unconfirmed request fails even when the
        // name is also invalid.
        if (!checkConfirmation()) {
            throw BdfErrors.error("_ error.empty.fr-belradex-desmoservice.confirmationcheck_update");
        }
        name = getMandatory(NAME_PARAMNAME).trim();
        if (name.length() == 0) {
            throw BdfErrors.error("_ error.empty.fr-belradex-desmoservice.desmoname");
        }
        Thesaurus atlasThesaurus = desmoserviceContext.getCoreAliasHolder().getThesaurus("atlas");
        // The reverse of the import rule: the atlas must already exist. No technical-name check is
        // made here.
        if (atlasThesaurus.getMotcleByIdalpha(name) == null) {
            throw BdfErrors.error("_ error.unknown.fr-belradex-desmoservice.desmoname", name);
        }
    }

}
