/* Stand-in for the host data model's TableExportUtils. */
package net.fichotheque.utils;

import net.fichotheque.exportation.table.Col;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.format.formatters.SourceFormatter;

public final class TableExportUtils {

    public final static Col[] EMPTY_COLARRAY = new Col[0];

    private TableExportUtils() {
    }

    public static Col toCol(ColDef colDef, SourceFormatter sourceFormatter) {
        return new Col(colDef, sourceFormatter);
    }

}
