/* Stand-in for the host utility library's InstructionErrorHandler: told of the errors met parsing an instruction. */
package net.ixsavex.util.instruction;

public interface InstructionErrorHandler {

    public void invalidText(String text);

}
