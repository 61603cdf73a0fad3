/*
 * Turns an incoming command request into this extension's command object. Requests outside this
 * extension, or with any name other than MultiIdSelectionCommand.COMMANDNAME, get null.
 */
package fr.belradex.bdfext.multiidselection;

import fr.belradex.bdfext.multiidselection.commands.MultiIdSelectionCommand;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfCommand;
import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.ixsavex.util.request.RequestMap;

public class MultiIdSelectionBdfCommandProvider implements BdfCommandProvider {

    public MultiIdSelectionBdfCommandProvider() {
    }

    public BdfCommand getBdfCommand(BdfCommandParameters bdfCommandParameters) {
        // Ownership is checked before the command name is read, so a request not owned by this
        // registration name returns null even if its name matches.
        if (!BdfInstructionUtils.ownsToExtension(bdfCommandParameters, MultiIdSelection.REGISTRATION_NAME)) {
            return null;
        }
        BdfServer bdfServer = bdfCommandParameters.getBdfServer();
        RequestMap requestMap = bdfCommandParameters.getRequestMap();
        String commandName = bdfCommandParameters.getCommandName();
        switch (commandName) {
            case MultiIdSelectionCommand.COMMANDNAME:
                // Each call builds a new command bound to this request's server and parameter map.
                return new MultiIdSelectionCommand(bdfServer, requestMap);
            default:
                return null;
        }
    }

}
