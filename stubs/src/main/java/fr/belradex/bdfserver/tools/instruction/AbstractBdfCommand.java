/* Stand-in for the host's AbstractBdfCommand: checks the parameters, then runs the command. */
package fr.belradex.bdfserver.tools.instruction;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfCommand;
import fr.belradex.bdfserver.api.instruction.BdfCommandResult;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import java.util.HashMap;
import java.util.Map;
import net.fichotheque.Fichotheque;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;

public abstract class AbstractBdfCommand implements BdfCommand, BdfParameters {

    protected final BdfServer bdfServer;
    protected final RequestMap requestMap;
    protected final RequestHandler requestHandler;
    protected final Fichotheque fichotheque;
    protected BdfUser bdfUser;
    protected fr.belradex.bdfserver.api.EditSession editSession;
    private net.ixsavex.util.localisation.Message doneMessage = null;
    private final Map<String, Object> resultObjectMap = new HashMap<String, Object>();

    public AbstractBdfCommand(BdfServer bdfServer, RequestMap requestMap) {
        this.bdfServer = bdfServer;
        this.requestMap = requestMap;
        this.requestHandler = new RequestHandler(requestMap);
        this.fichotheque = bdfServer.getFichotheque();
    }

    protected abstract void checkParameters() throws ErrorMessageException;

    protected abstract void doCommand() throws ErrorMessageException;

    @Override
    public BdfCommandResult execute(BdfUser bdfUser) {
        this.bdfUser = bdfUser;
        try {
            checkParameters();
            doCommand();
            return new BdfCommandResult(doneMessage, false, resultObjectMap);
        } catch (ErrorMessageException eme) {
            return new BdfCommandResult(eme.getErrorMessage(), true, resultObjectMap);
        } finally {
            if (editSession != null) {
                editSession.close();
                editSession = null;
            }
        }
    }

    /**
     * The message of a command that went well.
     */
    protected void setDone(String messageKey, Object... messageValues) {
        doneMessage = net.ixsavex.util.localisation.LocalisationUtils.toMessage(messageKey, messageValues);
    }

    /**
     * An object the outputs after the command read (OutputParameters.getResultObject).
     */
    protected void putResultObject(String name, Object object) {
        resultObjectMap.put(name, object);
    }

    /**
     * An edit session for this command, as the user.
     */
    protected fr.belradex.bdfserver.api.EditSession startEditSession(String domain, String commandName) {
        return bdfServer.initEditSession(bdfUser, domain, commandName);
    }

    /**
     * Opens the command's edit session (editSession), closed when the command ends.
     */
    protected void initEditSession(String source) {
        editSession = bdfServer.initEditSession(bdfUser, source);
    }

    /**
     * Whether the confirmation checkbox ("confirmation") was ticked.
     */
    protected boolean checkConfirmation() {
        return requestMap.isTrue("confirmation") || "ok".equals(requestMap.getParameter("confirmation"));
    }

    protected void checkFichothequeAdmin() throws ErrorMessageException {
        if ((bdfUser == null) || (!bdfUser.isAdmin())) {
            throw BdfErrors.error("_ error.permission.admin");
        }
    }

    /**
     * The motcle of the parameters "thesaurus" and "id".
     */
    protected net.fichotheque.thesaurus.Motcle getMandatoryMotcle() throws ErrorMessageException {
        return BdfInstructionUtils.getMandatoryMotcle(fichotheque, requestMap);
    }

    /**
     * The trimmed value, an error when it is absent or empty.
     */
    protected String getMandatory(String paramName) throws ErrorMessageException {
        String value = requestHandler.getTrimedParameter(paramName);
        if (value.isEmpty()) {
            throw BdfErrors.emptyMandatoryParameter(paramName);
        }
        return value;
    }

    @Override
    public BdfServer getBdfServer() {
        return bdfServer;
    }

    @Override
    public BdfUser getBdfUser() {
        return bdfUser;
    }

}
