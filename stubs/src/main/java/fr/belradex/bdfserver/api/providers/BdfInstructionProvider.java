/* Stand-in for the host's BdfInstructionProvider: the instruction for "ext/<registration>/<path>", or null. */
package fr.belradex.bdfserver.api.providers;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import net.ixsavex.util.request.RequestMap;

public interface BdfInstructionProvider {

    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap);

}
