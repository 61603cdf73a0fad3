/*
 * Links a web request to the accounting import: one factory builds an instance that only shows the
 * upload form, the other builds one that runs the import and then shows its outcome.
 * runInstruction builds the parameters from the server and user, runs a ComptaMAJCommand when
 * asked to, and picks the page to return from the command's state: its error list, its parse
 * result, or the empty form when no command ran or it failed.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;

import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;

public class ComptaBelradexBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    private final BdfServer bdfServer;
    private final boolean isInstruction;
    private final RequestMap requestMap;
    /**
     * Stays null for a form-page instance, so runInstruction falls through to the form; set only
     * by a result instance.
     */
    private ComptaMAJCommand command;

    private ComptaBelradexBdfInstruction(BdfServer bdfServer, RequestMap requestMap, boolean isInstruction) {
        this.isInstruction = isInstruction;
        this.bdfServer = bdfServer;
        this.requestMap = requestMap;
    }

    public static ComptaBelradexBdfInstruction getFormPageBdfRequest(BdfServer bdfServer, RequestMap requestMap) {
        ComptaBelradexBdfInstruction bdfRequest = new ComptaBelradexBdfInstruction(bdfServer, requestMap, false);
        return bdfRequest;
    }

    public static ComptaBelradexBdfInstruction getResultatBdfRequest(BdfServer bdfServer, RequestMap requestMap) {
        ComptaBelradexBdfInstruction bdfRequest = new ComptaBelradexBdfInstruction(bdfServer, requestMap, true);
        return bdfRequest;
    }

    @Override
    public short getBdfUserNeed() {
        return 3;
    }

    @Override
    public ResponseHandler runInstruction(BdfUser bdfUser) {
        BdfParameters bdfParameters = new DefaultBdfParameters(bdfServer, bdfUser);
        if (isInstruction) {
            try {
                command = new ComptaMAJCommand(bdfParameters, requestMap);
                command.run();
            } catch (BdfInstructionException bie) {
                // A failed command is treated as if none ran, so the user gets the form again
                // instead of a result page.
                command = null;
            }
        }
        if (command != null) {
            // A command that ran can still hold line errors; then those errors are shown and no
            // parse result exists.
            if (command.hasError()) {
                return new ResultPage(command.getErrorList());
            } else {
                return new ResultPage(command.getParseResult());
            }
        } else {
            return new FormPage(bdfServer);
        }
    }

}
