/* Stand-in for the host's StorageUtils. */
package fr.belradex.bdfserver.tools.storage;

import net.ixsavex.util.text.RelativePath;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * "extensions/REGISTRATION/PATH": the extension's storage folder among the resources.
     */
    public static RelativePath buildExtensionResourcePath(String registrationName, String path) {
        return RelativePath.build("extensions/" + registrationName).buildChild(path);
    }

}
