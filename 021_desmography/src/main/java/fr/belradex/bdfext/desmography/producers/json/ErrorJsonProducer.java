/*
 * Writes a JSON error answer for a Message: its message key as is and its text localised through
 * the given MessageLocalisation, both nested under "error".
 */
package fr.belradex.bdfext.desmography.producers.json;

import java.io.IOException;

import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.localisation.MessageLocalisation;


/**
 * An error answer: {"error": {"key": ..., "message": ...}}, the message localised.
 */
public class ErrorJsonProducer implements JsonProducer {

    private final Message message;
    private final MessageLocalisation messageLocalisation;

    public ErrorJsonProducer(Message message, MessageLocalisation messageLocalisation) {
        this.message = message;
        this.messageLocalisation = messageLocalisation;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("error");
        jw.object();
        // The raw key stays the same in every language, beside the localised text.
        jw.key("key").value(message.getMessageKey());
        jw.key("message").value(messageLocalisation.toString(message));
        jw.endObject();
        jw.endObject();
    }

}
