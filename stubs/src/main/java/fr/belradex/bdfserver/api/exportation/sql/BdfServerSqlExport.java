/*
 * Stand-in for the host's BdfServerSqlExport: an SQL export class the host runs by its name. The
 * host makes it with its no-argument constructor, hands it what it works with through the
 * setters, then asks for the dump.
 */
package fr.belradex.bdfserver.api.exportation.sql;

import fr.belradex.bdfserver.api.BdfServer;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Predicate;
import net.fichotheque.SubsetItem;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.TableExport;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.extraction.ExtractionContext;

public interface BdfServerSqlExport {

    public void setParameter(String parameterName, String parameterValue);

    public void setTableExport(TableExport tableExport, TableExportContext tableExportContext);

    public void setBdfServer(BdfServer bdfServer);

    /**
     * The items the export may write.
     */
    public void setPredicate(Predicate<SubsetItem> predicate);

    public void setExtractionContext(ExtractionContext extractionContext);

    public void setCellEngine(CellEngine cellEngine);

    public void exportDump(OutputStream outputStream) throws IOException;

}
