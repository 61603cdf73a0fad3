/* Stand-in for the host data model's FormatColDef: a column of a table definition formatted from a source of the item. */
package net.fichotheque.exportation.table;

public interface FormatColDef extends ColDef, TableDefItem {

}
