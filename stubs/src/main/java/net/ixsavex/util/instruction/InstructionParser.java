/* Stand-in for the host utility library's InstructionParser: reads "key=value key2" arguments. */
package net.ixsavex.util.instruction;

public final class InstructionParser {

    private InstructionParser() {
    }

    /**
     * Null (and the error told to the handler) for a blank text.
     */
    public static Instruction parse(String text, InstructionErrorHandler errorHandler) {
        if (text.trim().isEmpty()) {
            errorHandler.invalidText(text);
            return null;
        }
        return Instruction.parse(text);
    }

}
