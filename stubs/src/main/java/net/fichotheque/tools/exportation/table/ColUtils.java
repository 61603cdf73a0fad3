/* Stand-in for the host data model's ColUtils. */
package net.fichotheque.tools.exportation.table;

import net.fichotheque.exportation.table.Cell;
import net.ixsavex.util.table.TableWriter;

public final class ColUtils {

    private ColUtils() {
    }

    /**
     * The cell as its kind of cell; a null cell is an empty text cell.
     */
    public static void writeCell(TableWriter tableWriter, Cell cell) {
        if (cell == null) {
            tableWriter.addStringCell(null);
        } else {
            cell.write(tableWriter);
        }
    }

}
