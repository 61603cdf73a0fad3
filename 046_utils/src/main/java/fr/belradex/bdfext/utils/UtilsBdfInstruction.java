/*
 * Runs one named utility job for an admin user and turns its result into a response handler. The
 * job name comes from the map produced by the provider's path regex, and each known name maps to a
 * new UtilsInstruction, which is given parameters, request and instruction map before it runs. Its
 * return value is then dispatched by type: null, a String, a ResponseHandler, an HtmlProducer or a
 * JsonProducer each get their own handler, and any other class yields a plain-text message naming
 * it.
 */
package fr.belradex.bdfext.utils;

import fr.belradex.bdfext.utils.instructions.ImportQr;
import fr.belradex.bdfext.utils.instructions.InsertionFiches;
import fr.belradex.bdfext.utils.instructions.ListeLiage;
import fr.belradex.bdfext.utils.instructions.Migration;
import fr.belradex.bdfext.utils.instructions.NettoyageSelection;
import fr.belradex.bdfext.utils.instructions.SelectionLiage;
import fr.belradex.bdfext.utils.instructions.UtilsInstruction;
import fr.belradex.bdfext.utils.instructions.UtilsInstructionException;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;
import fr.belradex.bdfserver.tools.users.BdfUserUtils;

import java.util.Map;

import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;
import net.ixsavex.util.servlets.handlers.JsonResponseHandler;
import net.ixsavex.util.servlets.handlers.SimpleResponseHandler;

public class UtilsBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    private final Map<String, String> instructionMap;
    private final RequestMap requestMap;
    private final BdfServer bdfServer;

    public UtilsBdfInstruction(BdfServer bdfServer, RequestMap requestMap, Map<String, String> instructionMap) {
        this.instructionMap = instructionMap;
        this.requestMap = requestMap;
        this.bdfServer = bdfServer;
    }

    @Override
    public short getBdfUserNeed() {
        return 3;
    }

    @Override
    public ResponseHandler runInstruction(BdfUser bdfUser) {
        // A user who is not an admin gets null here rather than a text message.
        if (!BdfUserUtils.isAdmin(bdfServer, bdfUser)) {
            return null;
        }
        // Precondition: the regex map must contain an "instruction" entry, because instructionName
        // is dereferenced without a null check just below.
        String instructionName = instructionMap.get("instruction");
        UtilsInstruction utilsInstruction = null;
        // Names are matched exactly and case-sensitively, and each test is independent. For
        // example "listeliage" matches nothing and leaves utilsInstruction null, which leads to
        // the unknown-instruction reply.
        if (instructionName.equals("SelectionLiage")) {
            utilsInstruction = new SelectionLiage();
        }
        if (instructionName.equals("NettoyageSelection")) {
            utilsInstruction = new NettoyageSelection();
        }
        if (instructionName.equals("ListeLiage")) {
            utilsInstruction = new ListeLiage();
        }
        if (instructionName.equals("InsertionFiches")) {
            utilsInstruction = new InsertionFiches();
        }
        if (instructionName.equals("Migration")) {
            utilsInstruction = new Migration();
        }
        if (instructionName.equals("ImportQr")) {
            utilsInstruction = new ImportQr();
        }
        if (utilsInstruction == null) {
            return SimpleResponseHandler.init("Instruction inconnue : " + instructionName);
        }
        // The three setters must run before runInstruction, because the jobs read requestMap,
        // instructionMap and the server and user fields that these calls fill in.
        utilsInstruction.setBdfParameters(new DefaultBdfParameters(bdfServer, bdfUser));
        utilsInstruction.setRequestMap(requestMap);
        utilsInstruction.setInstructionMap(instructionMap);
        Object result;
        // Only UtilsInstructionException becomes a message here; any other runtime exception, such
        // as the NestedIOException thrown by ImportQr, goes on to the caller.
        try {
            result = utilsInstruction.runInstruction();
        } catch (UtilsInstructionException uie) {
            return SimpleResponseHandler.init("Exception : " + uie.getMessage());
        }
        // A job that returns null is reported as done; for example InsertionFiches yields
        // "Instruction effectuée : InsertionFiches".
        if (result == null) {
            return SimpleResponseHandler.init("Instruction effectuée : " + instructionName);
        }
        if (result instanceof String) {
            return SimpleResponseHandler.init((String) result);
        }
        if (result instanceof ResponseHandler) {
            return (ResponseHandler) result;
        }
        if (result instanceof HtmlProducer) {
            return HtmlResponseHandler.init((HtmlProducer) result);
        }
        if (result instanceof JsonProducer) {
            return JsonResponseHandler.build((JsonProducer) result, requestMap);
        }
        // Fallback for any other result type: the reply names the class instead of throwing.
        return SimpleResponseHandler.init("Classe inconnue : " + result.getClass().getName());
    }


}
