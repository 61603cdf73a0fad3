/*
 * Holds the nssdialogues extension's registration name and the root path of its resources, built
 * from that name.
 */
package fr.belradex.bdfext.nssdialogues;

import fr.belradex.bdfserver.tools.storage.StorageUtils;

import net.ixsavex.util.text.RelativePath;

public final class NssDialogues {

    public final static String REGISTRATION_NAME = "fr-belradex-nssdialogues";
    public final static RelativePath EXTENSION_RESOURCE_ROOT = StorageUtils.buildExtensionResourcePath(REGISTRATION_NAME, "");

    private NssDialogues() {

    }

}
