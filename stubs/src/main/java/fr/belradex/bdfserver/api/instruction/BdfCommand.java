/* Stand-in for the host's BdfCommand: a command posted with a request. */
package fr.belradex.bdfserver.api.instruction;

import fr.belradex.bdfserver.api.users.BdfUser;

public interface BdfCommand {

    public boolean needSynchronisation();

    /**
     * Host side: checks the parameters then runs the command for that user.
     */
    public BdfCommandResult execute(BdfUser bdfUser);

}
