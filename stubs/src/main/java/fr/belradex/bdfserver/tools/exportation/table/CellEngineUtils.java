/* Stand-in for the host's CellEngineUtils. */
package fr.belradex.bdfserver.tools.exportation.table;

import fr.belradex.bdfserver.api.BdfServer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.fichotheque.Subset;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.tools.exportation.table.SubsetTableBuilder;
import net.fichotheque.tools.exportation.table.TableDefParser;
import net.ixsavex.util.localisation.Lang;

public final class CellEngineUtils {

    private CellEngineUtils() {
    }

    /**
     * cellLang: the language of the cells, null for the extraction context's (cells here are
     * the same in every language).
     */
    public static CellEngine newCellEngine(BdfServer bdfServer, ExtractionContext extractionContext, Lang cellLang, SubsetTable subsetTable) {
        return new CellEngine(extractionContext, subsetTable);
    }

    /**
     * The table export NAME: the definition tableexports/NAME.txt of the data folder; null when
     * there is none.
     */
    public static TableDef getTableExportDef(BdfServer bdfServer, String tableExportName) {
        try {
            return TableDefParser.parse(Files.readString(bdfServer.getResourceStorages().getRoot().resolve("tableexports").resolve(tableExportName + ".txt")), (lineNumber, messageKey, messageValues) -> {
            }, 0);
        } catch (IOException | InvalidPathException e) {
            return null;
        }
    }

    /**
     * The engine of a table export over the subsets given: an item gets the cells of its
     * subset's table.
     */
    public static CellEngine newCellEngine(BdfServer bdfServer, ExtractionContext extractionContext, TableDef tableDef, Collection<? extends Subset> subsets) {
        List<SubsetTable> subsetTableList = new ArrayList<SubsetTable>();
        for (Subset subset : subsets) {
            subsetTableList.add(SubsetTableBuilder.init(subset).populate(tableDef, bdfServer.getTableExportContext()).toSubsetTable());
        }
        return new CellEngine(extractionContext, subsetTableList);
    }

}
