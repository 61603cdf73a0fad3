/* Stand-in for the host's BdfJsLibUtils. */
package fr.belradex.bdfserver.tools.jslib;


public final class BdfJsLibUtils {

    private BdfJsLibUtils() {
    }

    /**
     * The templates of an extension's family: "ext/EXTENSION/FAMILY".
     */
    public static String getExtensionTemplateFamily(String family, String extensionName) {
        return "ext/" + extensionName + "/" + family;
    }

}
