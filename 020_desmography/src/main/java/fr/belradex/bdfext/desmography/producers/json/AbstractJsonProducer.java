/*
 * Base class for desmography JSON producers that can carry an optional WarningHandler. A subclass
 * writes its own object and can call writeWarnings while that object is still open to add the
 * collected warnings.
 */
package fr.belradex.bdfext.desmography.producers.json;

import java.io.IOException;

import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;

public abstract class AbstractJsonProducer implements JsonProducer {

    private WarningHandler warningHandler;

    protected AbstractJsonProducer() {
    }

    public WarningHandler getWarningHandler() {
        return warningHandler;
    }

    public void setWarningHandler(WarningHandler warningHandler) {
        this.warningHandler = warningHandler;
    }

    /**
     * Must be called while a JSON object is open, since it writes a key; with no handler or no
     * warnings it writes nothing, so the "warnings" key is simply absent.
     */
    public void writeWarnings(JSONWriter jw) throws IOException {
        if (warningHandler == null) {
            return;
        }
        if (warningHandler.isEmpty()) {
            return;
        }
        // Each warning becomes {"key":…, "parameter":…} plus "value" only when non-null; the
        // parameter can be null if it was added before any setCurrentParameter call.
        WarningHandler.Warning[] warningArray = warningHandler.toArray();
        jw.key("warnings");
        jw.array();
        for (WarningHandler.Warning warning : warningArray) {
            String value = warning.getWarningValue();
            jw.object();
            jw.key("key").value(warning.getWarningKey());
            jw.key("parameter").value(warning.getWarningParameter());
            if (value != null) {
                jw.key("value").value(value);
            }
            jw.endObject();
        }
        jw.endArray();
    }

}
