/* Stand-in for the host data model's Cell: the value of one column of a table export for an item. */
package net.fichotheque.exportation.table;

import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.table.TableWriter;

public class Cell {

    private final ColDef colDef;
    private final Object value;

    /**
     * Host side: value is a Long, Decimal, FuzzyDate, Amount or String (null: an empty cell).
     */
    public Cell(ColDef colDef, Object value) {
        this.colDef = colDef;
        this.value = value;
    }

    public ColDef getColDef() {
        return colDef;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Writes the value as the cell of its kind.
     */
    public void write(TableWriter tableWriter) {
        if (value instanceof Long) {
            tableWriter.addIntegerCell((Long) value);
        } else if (value instanceof Decimal) {
            tableWriter.addDecimalCell((Decimal) value);
        } else if (value instanceof FuzzyDate) {
            tableWriter.addDateCell((FuzzyDate) value);
        } else if (value instanceof Amount) {
            tableWriter.addMoneyCell((Amount) value);
        } else {
            tableWriter.addStringCell((value == null) ? null : value.toString());
        }
    }

}
