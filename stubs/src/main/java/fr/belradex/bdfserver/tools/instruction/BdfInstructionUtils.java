/* Stand-in for the host's BdfInstructionUtils: extension domains and page names. */
package fr.belradex.bdfserver.tools.instruction;

import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;
import fr.belradex.bdfserver.api.instruction.OutputParameters;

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

    public static boolean ownsToExtension(OutputParameters outputParameters, String registrationName) {
        return outputParameters.getDomain().equals(getExtensionDomain(registrationName));
    }

    /**
     * "domain/page", the form the "page" parameter of a request takes.
     */
    public static String getAbsolutePageName(String domain, String page) {
        return domain + "/" + page;
    }

}
