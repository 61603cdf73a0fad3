/* Stand-in for the host utility library's InstructionUtils. */
package net.ixsavex.util.instruction;

public final class InstructionUtils {

    /**
     * Ignores the errors.
     */
    public final static InstructionErrorHandler DEFAULT_ERROR_HANDLER = (text) -> {
    };

    private InstructionUtils() {
    }

}
