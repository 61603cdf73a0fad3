/* Stand-in for the host's CellEngineUtils. */
package fr.belradex.bdfserver.tools.exportation.table;

import fr.belradex.bdfserver.api.BdfServer;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.extraction.ExtractionContext;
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

}
