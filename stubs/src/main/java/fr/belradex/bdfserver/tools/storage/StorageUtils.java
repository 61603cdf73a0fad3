/* Stand-in for the host's StorageUtils. */
package fr.belradex.bdfserver.tools.storage;

import net.ixsavex.util.text.RelativePath;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The path of an extension resource in the resource storages: "extensions/REGISTRATION/path",
     * that is the extension's storage folder (BdfExtensionStorage.getRoot()).
     */
    public static RelativePath buildExtensionResourcePath(String registrationName, String path) {
        return RelativePath.build("extensions/" + registrationName + "/" + path);
    }

}
