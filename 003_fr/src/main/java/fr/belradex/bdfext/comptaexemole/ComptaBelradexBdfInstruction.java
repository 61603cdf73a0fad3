/*
 * Serves the update form and the update result through one instruction type, and the two factory
 * methods differ only in whether runInstruction runs the update command. In result mode the
 * outcome of the command selects between an error page and a summary page. In form mode, or when
 * the command throws, the form page is shown.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;

import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;

public class ComptaBelradexBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    private final BdfServer bdfServer;
    private final boolean isInstruction;
    private final RequestMap requestMap;
    private ComptaMAJCommand command;

    private ComptaBelradexBdfInstruction(BdfServer bdfServer, RequestMap requestMap, boolean isInstruction) {
        this.isInstruction = isInstruction;
        this.bdfServer = bdfServer;
        this.requestMap = requestMap;
    }

    /**
     * Used for the /Transfert path; the command is never run, so the form page is returned.
     */
    public static ComptaBelradexBdfInstruction getFormPageBdfRequest(BdfServer bdfServer, RequestMap requestMap) {
        ComptaBelradexBdfInstruction bdfRequest = new ComptaBelradexBdfInstruction(bdfServer, requestMap, false);
        return bdfRequest;
    }

    /**
     * Used for the /Resultat path.
     */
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
        // Parameters are built on each call from the server and the requesting user.
        BdfParameters bdfParameters = new DefaultBdfParameters(bdfServer, bdfUser);
        if (isInstruction) {
            try {
                // Exceptions from request checks or the missing file parameter end with the form
                // page again.
                command = new ComptaMAJCommand(bdfParameters, requestMap);
                command.run();
            } catch (ErrorMessageException eme) {
                command = null;
            }
        }
        // command stays null in form mode and after an ErrorMessageException, and both cases lead
        // to the form page.
        if (command != null) {
            // A command with an error list shows the per-line errors; otherwise the page shows its
            // parse result summary.
            if (command.hasError()) {
                return HtmlResponseHandler.init(new ResultPage(command.getErrorList()));
            } else {
                return HtmlResponseHandler.init(new ResultPage(command.getParseResult()));
            }
        } else {
            return HtmlResponseHandler.init(new FormPage(bdfServer));
        }
    }

}
