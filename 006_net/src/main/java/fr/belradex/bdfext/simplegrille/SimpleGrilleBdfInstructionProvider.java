/*
 * Maps an extension path to an instruction by matching it against a pattern list loaded once from
 * the regex.txt resource beside this class. A match yields a parameter map, which becomes the
 * instruction's input.
 */
package fr.belradex.bdfext.simplegrille;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;

import java.io.IOException;
import java.util.Map;

import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.regex.RegexList;
import net.ixsavex.util.request.RequestMap;

public class SimpleGrilleBdfInstructionProvider implements BdfInstructionProvider {

    private static RegexList regexList;

    public SimpleGrilleBdfInstructionProvider() {

    }

    @Override
    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap) {
        Map<String, String> map = regexList.getMap(extensionPath);
        // No pattern matched, so this extension declines the path.
        if (map == null) {
            return null;
        }
        return new SimpleGrilleBdfInstruction(bdfServer, requestMap, map);

    }


    static {
        // Runs once at class load, before any instance exists. An unreadable resource is rethrown
        // unchecked, so the class fails to initialize and no provider can be created.
        try {
            String s = IOUtils.toString(SimpleGrilleBdfInstructionProvider.class.getResourceAsStream("regex.txt"), "UTF-8");
            regexList = RegexList.parse(s);
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

}
