package fr.belradex.bdfext.manuel;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;

import java.io.IOException;
import java.util.Map;

import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.regex.RegexList;
import net.ixsavex.util.request.RequestMap;

/**
 * Matches the extension path against regex.txt, which gives the page (and the chapter id).
 */
public class ManuelBdfInstructionProvider implements BdfInstructionProvider {

    /**
     * Shared by every instance and set once, when the class loads.
     */
    private static RegexList regexList;

    static {
        try {
            String s = IOUtils.toString(ManuelBdfInstructionProvider.class.getResourceAsStream("regex.txt"), "UTF-8");
            regexList = RegexList.parse(s);
        } catch (IOException ioe) {
            // Thrown from the static initializer, so an unreadable regex.txt stops the class from
            // loading and no provider can be built.
            throw new InternalResourceException(ioe);
        }
    }

    public ManuelBdfInstructionProvider() {
    }

    @Override
    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap) {
        // Null means no pattern matched the path and no instruction is produced; otherwise the map
        // carries the values the match yields to the instruction, along with the request map.
        Map<String, String> map = regexList.getMap(extensionPath);
        if (map == null) {
            return null;
        }
        return new ManuelBdfInstruction(bdfServer, requestMap, map);
    }

}
