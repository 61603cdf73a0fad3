/* Stand-in for the host data model's TableExportEngine: writes the rows of a subset table. */
package net.fichotheque.tools.exportation.table;

import java.util.Collection;
import net.fichotheque.SubsetItem;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.SubsetTable;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.table.TableWriter;

public final class TableExportEngine {

    private TableExportEngine() {
    }

    /**
     * One row per item, in the order given, each cell written by the type of its value.
     */
    public static void exportSubset(SubsetTable subsetTable, TableWriter tableWriter, CellEngine cellEngine, Collection<? extends SubsetItem> subsetItems) {
        for (SubsetItem subsetItem : subsetItems) {
            tableWriter.startRow();
            for (Object value : cellEngine.toCellValues(subsetItem)) {
                if (value instanceof Long longValue) {
                    tableWriter.addIntegerCell(longValue);
                } else if (value instanceof Decimal decimal) {
                    tableWriter.addDecimalCell(decimal);
                } else if (value instanceof FuzzyDate date) {
                    tableWriter.addDateCell(date);
                } else if (value instanceof Amount amount) {
                    tableWriter.addMoneyCell(amount);
                } else {
                    tableWriter.addStringCell((String) value);
                }
            }
            tableWriter.endRow();
        }
    }

}
