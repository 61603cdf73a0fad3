/* Stand-in for the host utility library's OdTableDef: the columns of an ODS table. */
package net.ixsavex.opendocument.io.odtable;

import java.util.List;

public class OdTableDef {

    private final String name;
    private final List<OdColumnDef> columnDefList;

    /**
     * Host side: OdTableDefBuilder makes them.
     */
    public OdTableDef(String name, List<OdColumnDef> columnDefList) {
        this.name = name;
        this.columnDefList = List.copyOf(columnDefList);
    }

    /**
     * Host side.
     */
    public String getName() {
        return name;
    }

    public List<OdColumnDef> getOdColumnDefList() {
        return columnDefList;
    }

}
