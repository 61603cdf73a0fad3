/*
 * Imports an uploaded DSMD session file as a new atlas under a chosen name. checkParameters trims
 * and checks the name: it must be non-empty, a technical name, and not already an idalpha in the
 * "atlas" thesaurus. It stores the name in a field. doCommand parses the upload into a
 * SessionSource, opens an edit session and hands both, with the name and this command, to
 * SessionImportEngine. doCommand reads the name field filled by checkParameters, so that check
 * must run first.
 */
package fr.belradex.bdfext.desmoservice.commands;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.importation.SessionImportEngine;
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
import net.ixsavex.util.text.StringUtils;

public class DsmdImportCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "DsmdImport";
    public final static String COMMANDKEY = "_ DSM-03";
    public final static String NAME_PARAMNAME = "name";
    public final static String FILE_PARAMNAME = "file";
    private final DesmoserviceContext desmoserviceContext;
    /**
     * Trimmed atlas name set by checkParameters and read by doCommand, both as the import target
     * and in the done message.
     */
    private String name;

    public DsmdImportCommand(BdfServer bdfServer, RequestMap requestMap, DesmoserviceContext desmoserviceContext) {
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
        // An upload shorter than two bytes counts as empty. It is freed here because the finally
        // block below has not been entered yet.
        if (fileValue.length() < 2l) {
            fileValue.free();
            throw BdfErrors.error("_ error.empty.file");
        }
        SessionSource sessionSource;
        try {
            DsmdDOMErrorHandler errorHandler = new DefaultDsmdDOMErrorHandler();
            // The factory is named by a class string before each load; failure to load a class by
            // name lands in the ReflectiveOperationException branch.
            SessionIO.setAtlasFactory("net.cybenix.atlas.impl.AtlasFactory");
            sessionSource = SessionIO.loadSession(fileValue.getInputStream(), errorHandler);
        } catch (IOException ioe) {
            throw BdfErrors.ioException(ioe);
        } catch (AtlasIOException atlasIOException) {
            throw BdfErrors.error("_ error.exception.io", atlasIOException.getMessage());
        } catch (ReflectiveOperationException cnfe) {
            // Class-loading failures are rethrown as NestedClassLoaderException instead of
            // becoming a user-facing error message.
            throw new NestedClassLoaderException(cnfe);
        } finally {
            // The upload is freed whether parsing succeeds or throws; afterwards only its name is
            // read, for setDone.
            fileValue.free();
        }
        // The edit session is opened only after parsing succeeds, so a malformed file throws
        // before any edit begins.
        initEditSession(Desmoservice.DOMAIN + "/" + COMMANDNAME);
        SessionImportEngine.run(name, sessionSource, this, desmoserviceContext, editSession.getFichothequeEditor());
        setDone("_ done.fr-belradex-desmoservice.dsmdimport", fileValue.getName(), name);
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        // Trimming first means a name of only spaces becomes empty and fails the next check.
        name = getMandatory(NAME_PARAMNAME).trim();
        if (name.length() == 0) {
            throw BdfErrors.error("_ error.empty.fr-belradex-desmoservice.desmoname");
        }
        if (!StringUtils.isTechnicalName(name, true)) {
            throw BdfErrors.error("_ error.wrong.fr-belradex-desmoservice.desmoname", name);
        }
        Thesaurus atlasThesaurus = desmoserviceContext.getCoreAliasHolder().getThesaurus("atlas");
        // A motcle already using this idalpha means the name is taken; import needs a fresh name,
        // the reverse of the update command's rule.
        if (atlasThesaurus.getMotcleByIdalpha(name) != null) {
            throw BdfErrors.error("_ error.existing.fr-belradex-desmoservice.desmoname", name);
        }
    }

}
