/* Stand-in for the host's BdfInstructionUtils: extension domains. */
package fr.belradex.bdfserver.tools.instruction;

import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;

public final class BdfInstructionUtils {

    private BdfInstructionUtils() {
    }

    /**
     * The domain of an extension's pages and commands: "ext-" followed by its registration name.
     */
    public static String getExtensionDomain(String registrationName) {
        return "ext-" + registrationName;
    }

    public static boolean ownsToExtension(BdfCommandParameters bdfCommandParameters, String registrationName) {
        return bdfCommandParameters.getDomain().equals(getExtensionDomain(registrationName));
    }

}
