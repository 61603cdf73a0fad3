/*
 * Stand-in for the host data model's CellEngineProvider: what gives the cells of the columns an
 * extension adds. The stand-in resolves those columns through the TableExportContext, so it asks
 * nothing of it.
 */
package net.fichotheque.exportation.table;

public interface CellEngineProvider {

}
