/* Stand-in for the host utility library's StyleManagerBuilder: the tables whose cell styles a StyleManager gives. */
package net.ixsavex.opendocument.io.odtable;

import java.util.LinkedHashMap;
import java.util.Map;

public class StyleManagerBuilder {

    private final Map<String, OdTableDef> tableDefMap = new LinkedHashMap<String, OdTableDef>();

    public StyleManagerBuilder putTableDef(String tableName, OdTableDef odTableDef) {
        tableDefMap.put(tableName, odTableDef);
        return this;
    }

    public StyleManager toStyleManager() {
        return new StyleManager(tableDefMap);
    }

}
