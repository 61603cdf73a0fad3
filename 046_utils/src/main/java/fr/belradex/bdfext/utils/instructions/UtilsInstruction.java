package fr.belradex.bdfext.utils.instructions;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.Map;

import net.fichotheque.Fichotheque;
import net.ixsavex.util.request.RequestMap;

/**
 * One of the utils instructions, set up by UtilsBdfInstruction then run. runInstruction answers
 * null (done), a String, or a response, HTML or JSON producer.
 */
public abstract class UtilsInstruction {

    protected BdfParameters bdfParameters;
    protected BdfServer bdfServer;
    protected BdfUser bdfUser;
    protected Fichotheque fichotheque;
    protected RequestMap requestMap;
    protected Map<String, String> instructionMap;

    /**
     * Must be called before runInstruction; it fills bdfServer, bdfUser and fichotheque, which
     * stay null until then.
     */
    public void setBdfParameters(BdfParameters bdfParameters) {
        this.bdfParameters = bdfParameters;
        this.bdfServer = bdfParameters.getBdfServer();
        this.bdfUser = bdfParameters.getBdfUser();
        this.fichotheque = bdfServer.getFichotheque();
    }

    /**
     * The raw request parameters, as opposed to the path values in instructionMap.
     */
    public void setRequestMap(RequestMap requestMap) {
        this.requestMap = requestMap;
    }

    /**
     * The values that regex.txt gives for the path.
     */
    public void setInstructionMap(Map<String, String> instructionMap) {
        this.instructionMap = instructionMap;
    }

    /**
     * Both maps must be set before this runs, since subclasses read them without null checks.
     */
    public abstract Object runInstruction();

}
