/*
 * Holds the extension's registration name and the storage resource root derived from it, which the
 * other classes share.
 */
package fr.belradex.bdfext.cef;

import fr.belradex.bdfserver.tools.storage.StorageUtils;

import net.ixsavex.util.text.RelativePath;

public final class Cef {

    public final static String REGISTRATION_NAME = "fr-belradex-cef";
    public final static RelativePath EXTENSION_RESOURCE_ROOT = StorageUtils.buildExtensionResourcePath(REGISTRATION_NAME, "");

    private Cef() {
    }

}
