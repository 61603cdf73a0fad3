/* Stand-in for the host data model's TableExportEngine: writes the rows of a subset table. */
package net.fichotheque.tools.exportation.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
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
     * The same for the items the predicate accepts.
     */
    public static void exportSubset(SubsetTable subsetTable, TableWriter tableWriter, CellEngine cellEngine, Collection<? extends SubsetItem> subsetItems, Predicate<SubsetItem> predicate) {
        List<SubsetItem> list = new ArrayList<SubsetItem>();
        for (SubsetItem subsetItem : subsetItems) {
            if (predicate.test(subsetItem)) {
                list.add(subsetItem);
            }
        }
        exportSubset(subsetTable, tableWriter, cellEngine, list);
    }

    /**
     * One row per item, in the order given, each cell written by the type of its value.
     */
    public static void exportSubset(SubsetTable subsetTable, TableWriter tableWriter, CellEngine cellEngine, Collection<? extends SubsetItem> subsetItems) {
        for (SubsetItem subsetItem : subsetItems) {
            tableWriter.startRow();
            for (Object value : cellEngine.toCellValues(subsetItem, subsetTable)) {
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
