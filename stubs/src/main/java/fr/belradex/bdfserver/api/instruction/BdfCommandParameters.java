/* Stand-in for the host's BdfCommandParameters: a command's name, domain and request. */
package fr.belradex.bdfserver.api.instruction;

import fr.belradex.bdfserver.api.BdfServer;
import net.ixsavex.util.request.RequestMap;

public class BdfCommandParameters {

    private final BdfServer bdfServer;
    private final String domain;
    private final String commandName;
    private final RequestMap requestMap;

    public BdfCommandParameters(BdfServer bdfServer, String domain, String commandName, RequestMap requestMap) {
        this.bdfServer = bdfServer;
        this.domain = domain;
        this.commandName = commandName;
        this.requestMap = requestMap;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public String getDomain() {
        return domain;
    }

    public String getCommandName() {
        return commandName;
    }

    public RequestMap getRequestMap() {
        return requestMap;
    }

}
