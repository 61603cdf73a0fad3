/*
 * Holds the extension's registration name and the domain derived from it, which the providers use
 * for ownership checks and URLs.
 */
package fr.belradex.bdfext.annuaire;

import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

public final class Annuaire {

    public final static String REGISTRATION_NAME = "fr-belradex-annuaire";
    public final static String DOMAIN = BdfInstructionUtils.getExtensionDomain(REGISTRATION_NAME);

    private Annuaire() {
    }

}
