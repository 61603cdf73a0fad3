/*
 * Writes the "columns" JSON value as a bare array with one object per column definition, in the
 * order given by Columns. Each object has a "name" and a localised "title". Scarabe-specific
 * columns also get a "scarabe" key derived from their name.
 */
package fr.belradex.bdfext.scarabe.producers.json;

import fr.belradex.bdfext.scarabe.api.exportation.ScarabeColDef;
import fr.belradex.bdfext.scarabe.tools.exportation.Columns;

import java.io.IOException;

import net.fichotheque.exportation.table.ColDef;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProperty;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.text.Labels;

public class ColumnsJsonProperty implements JsonProperty {

    private final Columns columns;
    private final MessageLocalisation messageLocalisation;
    private final Lang lang;

    public ColumnsJsonProperty(Columns columns, MessageLocalisation messageLocalisation, Lang lang) {
        this.columns = columns;
        this.messageLocalisation = messageLocalisation;
        this.lang = lang;
    }

    @Override
    public String getName() {
        return "columns";
    }

    @Override
    public void writeValue(JSONWriter jw) throws IOException {
        // The value is an array, not an object, so the order of getColDefList is kept.
        jw.array();
        for (ColDef colDef : columns.getColDefList()) {
            jw.object();
            writeColumnProperties(jw, colDef);
            jw.endObject();
        }
        jw.endArray();
    }

    private void writeColumnProperties(JSONWriter jw, ColDef colDef) throws IOException {
        jw.key("name").value(colDef.getColName());
        jw.key("title").value(getTitle(colDef));
        // Only ScarabeColDef instances get the "scarabe" key; other columns carry just a name and
        // a title.
        if (colDef instanceof ScarabeColDef) {
            String colName = colDef.getColName();
            String value;
            // "scarabe_numeropiece" maps to "piece". Any other name loses its first eight
            // characters, the length of "scarabe_", so "scarabe_date" gives "date"; the name is
            // expected to carry that prefix.
            if (colName.equals("scarabe_numeropiece")) {
                value = "piece";
            } else {
                value = colName.substring("scarabe_".length());
            }
            jw.key("scarabe").value(value);
        }
    }

    /**
     * The title is chosen in this order: custom labels, then the localised messageKey parameter,
     * then the raw column name.
     */
    private String getTitle(ColDef colDef) {
        Labels labels = colDef.getCustomLabels();
        if (labels != null) {
            // Custom labels win even when a messageKey is set; the column name is also handed to
            // seekLabelString.
            return labels.seekLabelString(lang, colDef.getColName());
        }
        // The cast requires the messageKey parameter to be a String when it is present.
        String messageKey = (String) colDef.getParameterValue("messageKey");
        if (messageKey != null) {
            return messageLocalisation.toString(messageKey);
        }
        return colDef.getColName();
    }

}
