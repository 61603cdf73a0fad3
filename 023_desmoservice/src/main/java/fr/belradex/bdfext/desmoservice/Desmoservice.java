package fr.belradex.bdfext.desmoservice;

import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;


/**
 * Names of the extension: its registration name and the domain of its commands and pages.
 */
public final class Desmoservice {

    public final static String REGISTRATION_NAME = "fr-belradex-desmoservice";
    /**
     * Derived from REGISTRATION_NAME, so renaming the extension moves every command and page to a
     * new domain.
     */
    public final static String DOMAIN = BdfInstructionUtils.getExtensionDomain(REGISTRATION_NAME);

    private Desmoservice() {
    }

}
