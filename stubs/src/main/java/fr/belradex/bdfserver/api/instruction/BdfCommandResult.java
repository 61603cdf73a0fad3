/* Stand-in for the host's BdfCommandResult: the message of a command and the objects it made. */
package fr.belradex.bdfserver.api.instruction;

import java.util.Map;
import net.ixsavex.util.localisation.Message;

public class BdfCommandResult {

    private final Message message;
    private final boolean error;
    private final Map<String, Object> resultObjectMap;

    public BdfCommandResult(Message message, boolean error, Map<String, Object> resultObjectMap) {
        this.message = message;
        this.error = error;
        this.resultObjectMap = Map.copyOf(resultObjectMap);
    }

    public Object getResultObject(String name) {
        return resultObjectMap.get(name);
    }

    /**
     * Host side: the done or error message, null if the command said nothing.
     */
    public Message getMessage() {
        return message;
    }

    /**
     * Host side.
     */
    public boolean isError() {
        return error;
    }

}
