/* Stand-in for the host data model's SubsetTable: the columns of a table export over one subset. */
package net.fichotheque.exportation.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.fichotheque.Subset;

public class SubsetTable {

    private final Subset subset;
    private final List<Col> colList;
    private final Map<String, String> parameterMap;

    public SubsetTable(Subset subset, List<Col> colList, Map<String, String> parameterMap) {
        this.subset = subset;
        this.colList = List.copyOf(colList);
        this.parameterMap = Map.copyOf(parameterMap);
    }

    public Subset getSubset() {
        return subset;
    }

    public List<Col> getColList() {
        return colList;
    }

    public List<ColDef> getColDefList() {
        List<ColDef> list = new ArrayList<ColDef>();
        for (Col col : colList) {
            list.add(col.getColDef());
        }
        return list;
    }

    /**
     * A parameter of the table definition ("!name=value" line), or null.
     */
    public String getParameterValue(String name) {
        return parameterMap.get(name);
    }

}
