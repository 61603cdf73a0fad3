/*
 * Turns an extension path into an instruction by matching it against a pattern list that is loaded
 * once from the class resource regex.txt. A matching path yields a CefBdfInstruction fed with the
 * map the match produced. A path that matches nothing gives null.
 */
package fr.belradex.bdfext.cef;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;

import java.io.IOException;
import java.util.Map;

import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.regex.RegexList;
import net.ixsavex.util.request.RequestMap;

public class CefBdfInstructionProvider implements BdfInstructionProvider {

    private static RegexList regexList;

    static {
        // Runs at class initialisation; an unreadable resource becomes InternalResourceException,
        // and the class then fails to load.
        try {
            String s = IOUtils.toString(CefBdfInstructionProvider.class.getResourceAsStream("regex.txt"), "UTF-8");
            regexList = RegexList.parse(s);
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

    public CefBdfInstructionProvider() {
    }


    @Override
    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap) {
        Map<String, String> map = regexList.getMap(extensionPath);
        if (map == null) {
            return null;
        }
        return new CefBdfInstruction(bdfServer, requestMap, map);
    }

}
