/* Stand-in for the host's BdfInstructionConstants: what an instruction needs of the user. */
package fr.belradex.bdfserver.api.instruction;

public interface BdfInstructionConstants {

    /**
     * Runs without a user (null is given).
     */
    public final static short NO_BDFUSER = 1;
    /**
     * Runs with the user if one is logged in.
     */
    public final static short OPTIONAL_BDFUSER = 2;
    /**
     * Needs a logged-in user.
     */
    public final static short MANDATORY_BDFUSER = 3;

}
