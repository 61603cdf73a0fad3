/*
 * Base for JSON producers that may append a "warnings" array to their output. The warning list is
 * optional and is set through setWarningList. writeWarnings then writes one object per warning
 * holding key, parameter and, when not null, value. Because writeWarnings starts by writing a key,
 * subclasses must call it while an object is open, as ErrorJsonProducer does before closing its
 * top object.
 */
package net.cybenix.atlas.json.producers;

import java.io.IOException;

import net.cybenix.atlas.json.api.Warning;
import net.cybenix.atlas.json.api.WarningList;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;

public abstract class AbstractJsonProducer implements JsonProducer {

    private WarningList warningList;

    protected AbstractJsonProducer() {
    }

    public WarningList getWarningList() {
        return warningList;
    }

    public void setWarningList(WarningList warningList) {
        this.warningList = warningList;
    }

    public void writeWarnings(JSONWriter jsonWriter) throws IOException {
        // With no list, or an empty one, no "warnings" key is written at all.
        if (warningList == null) {
            return;
        }
        int warningCount = warningList.getWarningCount();
        if (warningCount == 0) {
            return;
        }
        jsonWriter.key("warnings");
        jsonWriter.array();
        for (int i = 0; i < warningCount; i++) {
            Warning warning = warningList.getWarning(i);
            jsonWriter.object();
            jsonWriter.key("key");
            jsonWriter.value(warning.getWarningKey());
            jsonWriter.key("parameter");
            jsonWriter.value(warning.getWarningParameter());
            String value = warning.getWarningValue();
            if (value != null) {
                jsonWriter.key("value");
                jsonWriter.value(value);
            }
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
    }

}
