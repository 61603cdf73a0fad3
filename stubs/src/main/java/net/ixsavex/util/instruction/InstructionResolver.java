/* Stand-in for the host utility library's InstructionResolver: gives the value of a template instruction. */
package net.ixsavex.util.instruction;

import net.ixsavex.util.logging.ErrorMessageException;

public interface InstructionResolver {

    /**
     * The value written in place of the instruction (its toString()); null writes nothing.
     */
    public Object resolve(Instruction instruction) throws ErrorMessageException;

}
