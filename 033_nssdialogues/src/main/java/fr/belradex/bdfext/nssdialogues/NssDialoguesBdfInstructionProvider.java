/*
 * Turns an extension path into a dialogue instruction by matching it against the patterns of
 * regex.txt, a resource beside this class parsed once for all instances.
 */
package fr.belradex.bdfext.nssdialogues;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;

import java.io.IOException;
import java.util.Map;

import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.regex.RegexList;
import net.ixsavex.util.request.RequestMap;

public class NssDialoguesBdfInstructionProvider implements BdfInstructionProvider {

    private static RegexList regexList;

    static {
        try {
            regexList = RegexList.parse(IOUtils.toString(NssDialoguesBdfInstructionProvider.class.getResourceAsStream("regex.txt"), "UTF-8"));
        } catch (IOException ioe) {
            // Thrown from the static initializer, so a failed read stops the class from loading.
            throw new InternalResourceException(ioe);
        }
    }

    @Override
    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap) {
        // Null when no pattern matches, and the path then gets no instruction; otherwise the
        // values from the match go to the instruction with the request map.
        Map<String, String> map = regexList.getMap(extensionPath);
        if (map == null) {
            return null;
        }
        return new NssDialoguesBdfInstruction(bdfServer, requestMap, map);
    }

}
