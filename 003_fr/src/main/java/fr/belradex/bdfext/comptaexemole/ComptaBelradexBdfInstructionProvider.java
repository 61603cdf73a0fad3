/*
 * Maps the extension sub-path to an instruction and returns null for any path it does not know.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;

import net.ixsavex.util.request.RequestMap;

public class ComptaBelradexBdfInstructionProvider implements BdfInstructionProvider {

    @Override
    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap) {
        if (extensionPath.equals("/Transfert")) {
            return ComptaBelradexBdfInstruction.getFormPageBdfRequest(bdfServer, requestMap);
        } else if (extensionPath.equals("/Resultat")) {
            return ComptaBelradexBdfInstruction.getResultatBdfRequest(bdfServer, requestMap);
        } else if (extensionPath.startsWith("/ligne")) {
            int dotIndex = extensionPath.indexOf(".");
            if (dotIndex == -1) {
                return null;
            }
            String corpusName = extensionPath.substring(1, dotIndex);
            String detail = null;
            int dashIndex = corpusName.indexOf("-");
            if (dashIndex != -1) {
                detail = corpusName.substring(dashIndex + 1);
                corpusName = corpusName.substring(0, dashIndex);
            }
            // ligne2008 is the alias used for the corpus named ligne.
            if (corpusName.equals("ligne2008")) {
                corpusName = "ligne";
            }
            return new ImputationBdfInstruction(bdfServer, corpusName, detail);
        }
        return null;
    }

}
