/*
 * Stand-in for the host utility library's Instruction: the arguments of one "$NAME args$" of a
 * template, split on spaces; each is "key" or "key=value".
 */
package net.ixsavex.util.instruction;

import java.util.ArrayList;
import java.util.List;

public class Instruction {

    private final List<Argument> argumentList = new ArrayList<Argument>();

    /**
     * Host side: reads the text between the two "$".
     */
    public static Instruction parse(String text) {
        Instruction instruction = new Instruction();
        for (String token : text.trim().split("\\s+")) {
            if (!token.isEmpty()) {
                int idx = token.indexOf('=');
                instruction.argumentList.add((idx == -1) ? new Argument(token, null) : new Argument(token.substring(0, idx), token.substring(idx + 1)));
            }
        }
        return instruction;
    }

    public Argument get(int index) {
        return argumentList.get(index);
    }

    public int size() {
        return argumentList.size();
    }

    /**
     * The instruction as written in a template, "$" marks included.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("$");
        for (int i = 0; i < argumentList.size(); i++) {
            if (i > 0) {
                buf.append(' ');
            }
            buf.append(argumentList.get(i));
        }
        return buf.append('$').toString();
    }

}
