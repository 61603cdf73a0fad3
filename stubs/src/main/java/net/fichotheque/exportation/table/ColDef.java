/* Stand-in for the host data model's ColDef: the definition of one column of a table export. */
package net.fichotheque.exportation.table;

import net.ixsavex.util.text.Labels;

public interface ColDef {

    public String getColName();

    /**
     * The titles given in the table definition, or null.
     */
    public Labels getCustomLabels();

    /**
     * "integer" for integer cells; anything else gives text cells.
     */
    public String getCastType();

    /**
     * A parameter of the column (null: none).
     */
    public default Object getParameterValue(String paramKey) {
        return null;
    }

}
