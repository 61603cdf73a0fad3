/* Stand-in for the host utility library's CommandMessageJsonProducer: command messages as JSON. */
package net.ixsavex.util.logging;

import java.io.IOException;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.MessageLocalisation;

public class CommandMessageJsonProducer implements JsonProducer {

    private final MessageLocalisation messageLocalisation;
    private final CommandMessage[] commandMessages;

    public CommandMessageJsonProducer(MessageLocalisation messageLocalisation, CommandMessage... commandMessages) {
        this.messageLocalisation = messageLocalisation;
        this.commandMessages = commandMessages.clone();
    }

    /**
     * {"commandMessageArray": [{"type": "error"|"done", "key", "text"}]}; the text is the key when
     * no message is known for it.
     */
    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("commandMessageArray");
        jw.array();
        for (CommandMessage commandMessage : commandMessages) {
            String text = messageLocalisation.toString(commandMessage.getMessageKey());
            jw.object();
            jw.key("type").value(commandMessage.isErrorMessage() ? "error" : "done");
            jw.key("key").value(commandMessage.getMessageKey());
            jw.key("text").value((text == null) ? commandMessage.getMessageKey() : text);
            jw.endObject();
        }
        jw.endArray();
        jw.endObject();
    }

}
