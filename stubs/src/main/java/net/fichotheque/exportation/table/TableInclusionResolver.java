/* Stand-in for the host data model's TableInclusionResolver: gives the columns of an inclusion line. */
package net.fichotheque.exportation.table;

import net.fichotheque.Subset;
import net.ixsavex.util.logging.LineMessageHandler;

public interface TableInclusionResolver {

    /**
     * Whether the inclusion can be resolved; called when the definition is parsed, at its line.
     */
    public boolean test(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext, int lineNumber, LineMessageHandler lineMessageHandler);

    public Col[] resolve(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext);

}
