/*
 * Stand-in for the host utility library's GabaritHtmlProducer: writes an HTML template, replacing
 * each "$NAME arg...$" instruction by what the resolver gives ("$$" writes one "$"; a "$" with no
 * closing one is written as it is).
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
        int pos = 0;
        while (true) {
            int start = gabarit.indexOf('$', pos);
            int end = (start == -1) ? -1 : gabarit.indexOf('$', start + 1);
            if (end == -1) {
                appendable.append(gabarit, pos, gabarit.length());
                return;
            }
            appendable.append(gabarit, pos, start);
            pos = end + 1;
            Instruction instruction = Instruction.parse(gabarit.substring(start + 1, end));
            if (instruction == null) {
                appendable.append(gabarit, start, end);
                continue;
            }
            try {
                Object value = instructionResolver.resolve(instruction);
                if (value != null) {
                    appendable.append(value.toString());
                }
            } catch (ErrorMessageException eme) {
                appendable.append("#").append(eme.getMessageKey()).append("#");
            }
        }
    }

}
