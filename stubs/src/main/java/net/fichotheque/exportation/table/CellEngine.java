/* Stand-in for the host data model's CellEngine: turns an item into the cells of a subset table. */
package net.fichotheque.exportation.table;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetItem;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.format.FormatSource;
import net.fichotheque.pointeurs.SubsetItemPointeur;

public class CellEngine implements CellConverter {

    /**
     * Host side: the engine of no column.
     */
    public final static CellEngine EMPTY = new CellEngine(null, (SubsetTable) null);
    private final ExtractionContext extractionContext;
    private final List<SubsetTable> subsetTableList;

    /**
     * subsetTable: the table it is made for.
     */
    public CellEngine(ExtractionContext extractionContext, SubsetTable subsetTable) {
        this(extractionContext, (subsetTable == null) ? List.of() : List.of(subsetTable));
    }

    /**
     * Host side: an engine over the tables of several subsets (an item gets the cells of its
     * subset's table).
     */
    public CellEngine(ExtractionContext extractionContext, List<SubsetTable> subsetTableList) {
        this.extractionContext = extractionContext;
        this.subsetTableList = List.copyOf(subsetTableList);
    }

    /**
     * The cells of the table of the item's subset (none when the engine has no such table).
     */
    public List<Object> toCellValues(SubsetItem subsetItem) {
        for (SubsetTable table : subsetTableList) {
            if (table.getSubset().equals(subsetItem.getSubset())) {
                return toCellValues(subsetItem, table);
            }
        }
        return new ArrayList<Object>();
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

    /**
     * The cells of the table of the item's subset, null when the engine has none.
     */
    @Override
    public Cell[] toCellArray(SubsetItem subsetItem) {
        for (SubsetTable table : subsetTableList) {
            if (table.getSubset().equals(subsetItem.getSubset())) {
                List<Object> values = toCellValues(subsetItem, table);
                List<Col> colList = table.getColList();
                Cell[] cellArray = new Cell[values.size()];
                for (int i = 0; i < cellArray.length; i++) {
                    cellArray[i] = new Cell(colList.get(i).getColDef(), values.get(i));
                }
                return cellArray;
            }
        }
        return null;
    }

}
