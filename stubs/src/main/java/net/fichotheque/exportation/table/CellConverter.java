/* Stand-in for the host data model's CellConverter: the cells of a table export for an item. */
package net.fichotheque.exportation.table;

import net.fichotheque.SubsetItem;

public interface CellConverter {

    /**
     * One cell a column of the item's subset table; null when the converter has no table for the
     * item's subset.
     */
    public Cell[] toCellArray(SubsetItem subsetItem);

}
