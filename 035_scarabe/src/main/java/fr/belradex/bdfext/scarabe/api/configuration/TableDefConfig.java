/*
 * Exposes a named table definition together with its line logs and a flag for errors or warnings.
 */
package fr.belradex.bdfext.scarabe.api.configuration;

import net.fichotheque.exportation.table.TableDef;
import net.ixsavex.util.logging.LineLogs;

public interface TableDefConfig {

    public String getName();

    public TableDef getTableDef();

    public boolean hasErrorsOrWarnings();

    public LineLogs getLineLogs();

}
