/*
 * Wraps AtlasJsonUtils.writeStructure in a JSON object of its own and adds the inherited warnings
 * after the structure keys, so one response carries both.
 */
package net.cybenix.atlas.json.producers;

import java.io.IOException;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.json.api.FieldFilter;
import net.ixsavex.util.json.JSONWriter;

/**
 * Writes the atlas structure (special contextes, familles, grilles) and the warnings in one
 * object.
 */
public class StructureJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final FieldFilter fieldFilter;

    public StructureJsonProducer(Atlas atlas, FieldFilter fieldFilter) {
        this.atlas = atlas;
        this.fieldFilter = fieldFilter;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jsonWriter = new JSONWriter(appendable);
        jsonWriter.object();
        // The field filter decides which fields of each structure item are written; the structure
        // keys sit directly in this object, not under a key of their own.
        AtlasJsonUtils.writeStructure(jsonWriter, atlas.getStructure(), fieldFilter);
        writeWarnings(jsonWriter);
        jsonWriter.endObject();
    }

}
