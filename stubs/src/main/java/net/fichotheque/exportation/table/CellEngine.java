/* Stand-in for the host data model's CellEngine: turns an item into the cells of a subset table. */
package net.fichotheque.exportation.table;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetItem;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.format.FormatSource;
import net.fichotheque.pointeurs.SubsetItemPointeur;

public class CellEngine {

    /**
     * Host side: the engine of no column.
     */
    public final static CellEngine EMPTY = new CellEngine(null, null);
    private final ExtractionContext extractionContext;
    private final SubsetTable subsetTable;

    /**
     * subsetTable: the table it is made for; it serves the other tables of an export as well.
     */
    public CellEngine(ExtractionContext extractionContext, SubsetTable subsetTable) {
        this.extractionContext = extractionContext;
        this.subsetTable = subsetTable;
    }

    /**
     * The cells of the table it was made for (none for the engine of no column).
     */
    public List<Object> toCellValues(SubsetItem subsetItem) {
        if (subsetTable == null) {
            return new ArrayList<Object>();
        }
        return toCellValues(subsetItem, subsetTable);
    }

    /**
     * One value per column of the table: a Long for an "integer" column (null when the text is
     * not an integer), else the formatted text.
     */
    public List<Object> toCellValues(SubsetItem subsetItem, SubsetTable subsetTable) {
        SubsetItemPointeur pointeur = new SubsetItemPointeur(subsetTable.getSubset());
        pointeur.setCurrentSubsetItem(subsetItem);
        FormatSource formatSource = new FormatSource(pointeur, extractionContext);
        List<Object> list = new ArrayList<Object>();
        for (Col col : subsetTable.getColList()) {
            String text = col.getSourceFormatter().formatSource(formatSource);
            if ("integer".equals(col.getColDef().getCastType())) {
                Long value = null;
                try {
                    value = Long.valueOf(text.trim());
                } catch (NumberFormatException | NullPointerException e) {
                }
                list.add(value);
            } else {
                list.add(text);
            }
        }
        return list;
    }

}
