package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

/**
 * The extension's names: its registration name and the domain of its commands and pages.
 */
public final class Scarabe {

    public final static String REGISTRATION_NAME = "fr-belradex-scarabe";
    /**
     * Derived from the registration name when the class loads, so changing the name changes the
     * domain too.
     */
    public final static String DOMAIN = BdfInstructionUtils.getExtensionDomain(REGISTRATION_NAME);

    private Scarabe() {
    }

}
