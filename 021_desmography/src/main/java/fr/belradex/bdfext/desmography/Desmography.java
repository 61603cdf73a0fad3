package fr.belradex.bdfext.desmography;

import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;


/**
 * Names of the extension: its registration name and the domain of its commands and pages.
 */
public final class Desmography {

    public final static String REGISTRATION_NAME = "desmography";
    /**
     * The domain is derived from the registration name, so renaming the extension also changes its
     * domain.
     */
    public final static String DOMAIN = BdfInstructionUtils.getExtensionDomain(REGISTRATION_NAME);

    private Desmography() {
    }

}
