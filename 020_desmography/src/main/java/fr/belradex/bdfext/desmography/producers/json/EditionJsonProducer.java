package fr.belradex.bdfext.desmography.producers.json;

import java.io.IOException;

import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.logging.LogUtils;
import net.ixsavex.util.logging.MessageLog;

/**
 * Writes one object with a fixed success message. It adds the text of the message log only when a
 * log was set.
 */
public class EditionJsonProducer extends AbstractJsonProducer {

    private String message;
    private MessageLog messageLog = null;

    public EditionJsonProducer() {
    }

    public void setMessageLog(MessageLog messageLog) {
        this.messageLog = messageLog;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("message").value("Réussi !");
        // If setMessageLog was never called, the "log" key is absent.
        if (messageLog != null) {
            jw.key("log").value(LogUtils.toString(messageLog));
        }
        jw.endObject();
    }

}
