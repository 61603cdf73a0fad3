/*
 * Constants shared by the extension: its registration name, the instruction domain derived from
 * it, the role name read by the history code, and the user-parameter key for saved form values.
 */
package fr.belradex.bdfext.multiidselection;

import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

public final class MultiIdSelection {

    public final static String REGISTRATION_NAME = "fr-belradex-multiidselection";
    public final static String DOMAIN = BdfInstructionUtils.getExtensionDomain(REGISTRATION_NAME);
    public final static String ROLENAME = "multiidselection";
    public final static String FORMVALUES_KEY = REGISTRATION_NAME + ".formvalues";

    private MultiIdSelection() {
    }

}
