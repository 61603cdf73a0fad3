/*
 * Holds the registration name, which the initializer reports, and the resource root built from it,
 * under which the instruction looks up its templates and configuration files.
 */
package fr.belradex.bdfext.arga;

import fr.belradex.bdfserver.tools.storage.StorageUtils;

import net.ixsavex.util.text.RelativePath;

public final class Arga {

    public final static String REGISTRATION_NAME = "fr-belradex-arga";
    public final static RelativePath EXTENSION_RESOURCE_ROOT = StorageUtils.buildExtensionResourcePath(REGISTRATION_NAME, "");

    private Arga() {

    }

}
