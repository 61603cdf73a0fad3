/* Stand-in for the host data model's CellJson: table export cells in JSON. */
package net.fichotheque.json;

import java.io.IOException;
import net.fichotheque.exportation.table.Cell;
import net.ixsavex.util.json.JSONWriter;

public final class CellJson {

    private CellJson() {
    }

    /**
     * "cells": {column name: value} (a number for an integer cell, else a text); nothing for a
     * null array.
     */
    public static void cellArrayMappingProperty(JSONWriter jw, Cell[] cellArray) throws IOException {
        if (cellArray == null) {
            return;
        }
        jw.key("cells");
        jw.object();
        for (Cell cell : cellArray) {
            jw.key(cell.getColDef().getColName());
            Object value = cell.getValue();
            if (value instanceof Long) {
                jw.value(((Long) value).longValue());
            } else {
                jw.value((value == null) ? "" : value.toString());
            }
        }
        jw.endObject();
    }

}
