/*
 * Writes a JSON error response: a top object holding an "error" object with key, parameter and,
 * when not null, value, followed by any inherited warnings. For example, errorKey
 * missingParameter, parameter lang and a null value give
 * {"error":{"key":"missingParameter","parameter":"lang"}} when no warning list is set.
 */
package net.cybenix.atlas.json.producers;

import java.io.IOException;

import net.ixsavex.util.json.JSONWriter;

public class ErrorJsonProducer extends AbstractJsonProducer {

    private final String errorKey;
    private final String parameter;
    private final String value;


    public ErrorJsonProducer(String errorKey, String parameter, String value) {
        this.errorKey = errorKey;
        this.parameter = parameter;
        this.value = value;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jsonWriter = new JSONWriter(appendable);
        jsonWriter.object();
        jsonWriter.key("error");
        jsonWriter.object();
        jsonWriter.key("key");
        jsonWriter.value(errorKey);
        jsonWriter.key("parameter");
        jsonWriter.value(parameter);
        if (value != null) {
            jsonWriter.key("value");
            jsonWriter.value(value);
        }
        jsonWriter.endObject();
        // Warnings are written after the error object closes but before the top object does,
        // because writeWarnings needs an open object.
        writeWarnings(jsonWriter);
        jsonWriter.endObject();
    }

}
