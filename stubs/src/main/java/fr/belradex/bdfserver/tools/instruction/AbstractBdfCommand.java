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
            return new BdfCommandResult(null, false, resultObjectMap);
        } catch (ErrorMessageException eme) {
            return new BdfCommandResult(eme.getErrorMessage(), true, resultObjectMap);
        }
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
