/*
 * Holds the extension's registration name and the extension resource path built from that name
 * with an empty relative part.
 */
package fr.belradex.bdfext.bdis;

import fr.belradex.bdfserver.tools.storage.StorageUtils;

import net.ixsavex.util.text.RelativePath;

public final class Bdis {

    public final static String REGISTRATION_NAME = "fr-belradex-bdis";
    public final static RelativePath EXTENSION_RESOURCE_ROOT = StorageUtils.buildExtensionResourcePath(REGISTRATION_NAME, "");

    private Bdis() {

    }

}
