/* Stand-in for the host data model's Col: a column of a table export, with what formats its cells. */
package net.fichotheque.exportation.table;

import net.fichotheque.format.formatters.SourceFormatter;

public class Col {

    private final ColDef colDef;
    private final SourceFormatter sourceFormatter;

    public Col(ColDef colDef, SourceFormatter sourceFormatter) {
        this.colDef = colDef;
        this.sourceFormatter = sourceFormatter;
    }

    public ColDef getColDef() {
        return colDef;
    }

    public SourceFormatter getSourceFormatter() {
        return sourceFormatter;
    }

}
