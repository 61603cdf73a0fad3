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
