/* Stand-in for the host data model's TableExport: a named set of subset tables. */
package net.fichotheque.exportation.table;

import java.util.List;

public class TableExport {

    private final String name;
    private final List<SubsetTable> subsetTableList;

    public TableExport(String name, List<SubsetTable> subsetTableList) {
        this.name = name;
        this.subsetTableList = List.copyOf(subsetTableList);
    }

    /**
     * Host side.
     */
    public String getName() {
        return name;
    }

    public List<SubsetTable> getSubsetTableList() {
        return subsetTableList;
    }

}
