package fr.belradex.bdfext.cybenix;

import fr.belradex.bdfserver.tools.storage.StorageUtils;

import net.ixsavex.util.text.RelativePath;

/**
 * The cybenix extension's name and the root of its resources (its private/desmos.xml).
 */
public final class Cybenix {

    public final static String REGISTRATION_NAME = "fr-belradex-cybenix";
    public final static RelativePath EXTENSION_RESOURCE_ROOT = StorageUtils.buildExtensionResourcePath(REGISTRATION_NAME, "");

    /**
     * Holds constants only; the private constructor keeps the class from being instantiated.
     */
    private Cybenix() {

    }

}
