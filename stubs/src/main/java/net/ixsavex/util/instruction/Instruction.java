/* Stand-in for the host utility library's Instruction: the arguments of a "$NAME arg...$" template instruction. */
package net.ixsavex.util.instruction;

import java.util.ArrayList;
import java.util.List;

public final class Instruction {

    private final List<Argument> list = new ArrayList<Argument>();

    private Instruction() {
    }

    /**
     * Host side: the words separated by blanks, each "key" or "key=value"; null when there is none.
     */
    public static Instruction parse(String text) {
        Instruction instruction = new Instruction();
        for (String token : text.trim().split("\\s+")) {
            if (!token.isEmpty()) {
                int idx = token.indexOf('=');
                instruction.list.add((idx == -1) ? new Argument(token, null) : new Argument(token.substring(0, idx), token.substring(idx + 1)));
            }
        }
        return instruction.list.isEmpty() ? null : instruction;
    }

    public int size() {
        return list.size();
    }

    public Argument get(int index) {
        return list.get(index);
    }

}
