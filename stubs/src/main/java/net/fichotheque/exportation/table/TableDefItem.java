/* Stand-in for the host data model's TableDefItem: one item of a table definition (a FormatColDef or a TableInclusionDef). */
package net.fichotheque.exportation.table;

public interface TableDefItem {

}
