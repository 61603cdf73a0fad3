/* Stand-in for the host's OutputParameters: the page (output) asked of a domain, for a user. */
package fr.belradex.bdfserver.api.instruction;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;

public class OutputParameters extends DefaultBdfParameters {

    private final String domain;
    private final String output;

    public OutputParameters(BdfServer bdfServer, BdfUser bdfUser, String domain, String output) {
        super(bdfServer, bdfUser);
        this.domain = domain;
        this.output = output;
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
