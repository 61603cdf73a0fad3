/* Stand-in for the host's BdfInstruction: answers a request to a path under an extension. */
package fr.belradex.bdfserver.api.instruction;

import fr.belradex.bdfserver.api.users.BdfUser;
import net.ixsavex.util.servlets.ResponseHandler;

public interface BdfInstruction {

    /**
     * One of the levels of BdfInstructionConstants.
     */
    public short getBdfUserNeed();

    public ResponseHandler runInstruction(BdfUser bdfUser);

}
