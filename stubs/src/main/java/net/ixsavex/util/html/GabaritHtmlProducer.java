/*
 * Stand-in for the host utility library's GabaritHtmlProducer: writes an HTML template where each
 * "$NAME args$" is replaced by what the resolver gives for it ("$$" writes one "$"; an unclosed
 * "$" is written as it is). A resolver error writes "#ERROR: key#" in place.
 */
package net.ixsavex.util.html;

import java.io.IOException;
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.logging.ErrorMessageException;

public class GabaritHtmlProducer implements HtmlProducer {

    private final String gabarit;
    private final InstructionResolver instructionResolver;

    public GabaritHtmlProducer(String gabarit, InstructionResolver instructionResolver) {
        this.gabarit = gabarit;
        this.instructionResolver = instructionResolver;
    }

    @Override
    public void writeHtml(Appendable appendable) throws IOException {
        int length = gabarit.length();
        int start = 0;
        while (start < length) {
            int idx = gabarit.indexOf('$', start);
            int end = (idx == -1) ? -1 : gabarit.indexOf('$', idx + 1);
            if (end == -1) {
                appendable.append(gabarit, start, length);
                return;
            }
            appendable.append(gabarit, start, idx);
            if (end == idx + 1) {
                appendable.append('$');
            } else {
                appendable.append(resolve(Instruction.parse(gabarit.substring(idx + 1, end))));
            }
            start = end + 1;
        }
    }

    private String resolve(Instruction instruction) {
        try {
            Object value = instructionResolver.resolve(instruction);
            return (value == null) ? "" : value.toString();
        } catch (ErrorMessageException eme) {
            return "#ERROR: " + eme.getMessageKey() + "#";
        }
    }

}
