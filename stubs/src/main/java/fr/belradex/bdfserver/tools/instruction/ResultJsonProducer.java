/* Stand-in for the host's ResultJsonProducer: one JSON object of the properties added to it. */
package fr.belradex.bdfserver.tools.instruction;

import fr.belradex.bdfserver.api.instruction.OutputParameters;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.json.JsonProperty;

public class ResultJsonProducer implements JsonProducer {

    private final List<JsonProperty> propertyList = new ArrayList<JsonProperty>();

    public ResultJsonProducer(OutputParameters outputParameters) {
    }

    public void add(JsonProperty jsonProperty) {
        propertyList.add(jsonProperty);
    }

    public boolean isEmpty() {
        return propertyList.isEmpty();
    }

    /**
     * {NAME: value, ...} in the order the properties were added.
     */
    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        for (JsonProperty jsonProperty : propertyList) {
            jw.key(jsonProperty.getName());
            jsonProperty.writeValue(jw);
        }
        jw.endObject();
    }

}
