/* Stand-in for the host data model's TableDef: a parsed table definition (TableDefParser gives the format). */
package net.fichotheque.exportation.table;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableDef {

    private final List<TableDefItem> defItemList;
    private final Map<String, String> parameterMap;

    /**
     * Host side: each item is a FormatColDef or a TableInclusionDef, in the order of the lines.
     */
    public TableDef(List<TableDefItem> defItemList, Map<String, String> parameterMap) {
        this.defItemList = List.copyOf(defItemList);
        this.parameterMap = new LinkedHashMap<String, String>(parameterMap);
    }

    /**
     * Host side.
     */
    public List<TableDefItem> getDefItemList() {
        return defItemList;
    }

    /**
     * Host side.
     */
    public Map<String, String> getParameterMap() {
        return parameterMap;
    }

}
