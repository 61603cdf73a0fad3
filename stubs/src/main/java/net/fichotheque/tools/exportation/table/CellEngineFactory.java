/* Stand-in for the host data model's CellEngineFactory. */
package net.fichotheque.tools.exportation.table;

import java.util.List;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.CellEngineProvider;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.extraction.ExtractionContext;

public final class CellEngineFactory {

    private CellEngineFactory() {
    }

    /**
     * One engine over the tables: an item gets the cells of its subset's table.
     */
    public static CellEngine newInstance(List<SubsetTable> subsetTableList, TableExportContext tableExportContext, ExtractionContext extractionContext, CellEngineProvider cellEngineProvider) {
        return new CellEngine(extractionContext, subsetTableList);
    }

}
