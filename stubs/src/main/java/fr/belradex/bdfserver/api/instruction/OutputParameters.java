/* Stand-in for the host's OutputParameters: the page (output) asked of a domain, for a user. */
package fr.belradex.bdfserver.api.instruction;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;

public class OutputParameters extends DefaultBdfParameters implements ProducerParameters {

    private final String domain;
    private final String output;
    private net.ixsavex.util.request.RequestMap requestMap = new net.ixsavex.util.request.RequestMap() {
        public String getParameter(String name) {
            return null;
        }

        public String[] getParameterValues(String name) {
            return null;
        }

        public java.util.Set<String> getParameterNameSet() {
            return java.util.Set.of();
        }
    };
    private BdfCommandResult bdfCommandResult;

    public OutputParameters(BdfServer bdfServer, BdfUser bdfUser, String domain, String output) {
        super(bdfServer, bdfUser);
        this.domain = domain;
        this.output = output;
    }

    /**
     * Host side: with the request and the result of the command run before the page.
     */
    public OutputParameters(BdfServer bdfServer, BdfUser bdfUser, String domain, String output, net.ixsavex.util.request.RequestMap requestMap, BdfCommandResult bdfCommandResult) {
        this(bdfServer, bdfUser, domain, output);
        this.requestMap = requestMap;
        this.bdfCommandResult = bdfCommandResult;
    }

    public net.ixsavex.util.request.RequestMap getRequestMap() {
        return requestMap;
    }

    /**
     * The result of the command run before the page, or null.
     */
    public BdfCommandResult getBdfCommandResult() {
        return bdfCommandResult;
    }

    /**
     * Fails unless the user is an administrator of the fichotheque.
     */
    public void checkFichothequeAdmin() throws net.ixsavex.util.logging.ErrorMessageException {
        if ((getBdfUser() == null) || (!getBdfUser().isAdmin())) {
            throw new net.ixsavex.util.logging.ErrorMessageException("_ error.permission.admin");
        }
    }

    /**
     * An object the command run before the page made, null without it.
     */
    public Object getResultObject(String name) {
        return (bdfCommandResult == null) ? null : bdfCommandResult.getResultObject(name);
    }

    public String getDomain() {
        return domain;
    }

    /**
     * The page name, without its domain.
     */
    public String getOutput() {
        return output;
    }

}
