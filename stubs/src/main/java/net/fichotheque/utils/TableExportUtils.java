/* Stand-in for the host data model's TableExportUtils. */
package net.fichotheque.utils;

import net.fichotheque.exportation.table.Col;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.format.formatters.SourceFormatter;

public final class TableExportUtils {

    public final static Col[] EMPTY_COLARRAY = new Col[0];
    public final static net.fichotheque.exportation.table.CellEngine EMPTY_CELLENGINE = net.fichotheque.exportation.table.CellEngine.EMPTY;

    private TableExportUtils() {
    }

    public static Col toCol(ColDef colDef, SourceFormatter sourceFormatter) {
        return new Col(colDef, sourceFormatter);
    }

}
