/* Stand-in for the host's CellEngineProviderFactory. */
package fr.belradex.bdfserver.tools.exportation.table;

import fr.belradex.bdfserver.api.BdfServer;
import net.fichotheque.exportation.table.CellEngineProvider;
import net.fichotheque.extraction.ExtractionContext;

public final class CellEngineProviderFactory {

    private CellEngineProviderFactory() {
    }

    /**
     * The provider of the extensions' cells (the stand-in resolves them through the table export
     * context, so the provider is empty and the host's flag has no use here).
     */
    public static CellEngineProvider newInstance(BdfServer bdfServer, ExtractionContext extractionContext, boolean flag) {
        return new CellEngineProvider() {
        };
    }

}
