/* Stand-in for the host utility library's InstructionResolver: what a template instruction stands for. */
package net.ixsavex.util.instruction;

import net.ixsavex.util.logging.ErrorMessageException;

public interface InstructionResolver {

    /**
     * The text written in place of the instruction (null: nothing).
     */
    public Object resolve(Instruction instruction) throws ErrorMessageException;

}
