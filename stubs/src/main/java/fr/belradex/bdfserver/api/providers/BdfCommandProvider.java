/* Stand-in for the host's BdfCommandProvider: gives the command an extension owns, or null. */
package fr.belradex.bdfserver.api.providers;

import fr.belradex.bdfserver.api.instruction.BdfCommand;
import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;

public interface BdfCommandProvider {

    public BdfCommand getBdfCommand(BdfCommandParameters bdfCommandParameters);

}
