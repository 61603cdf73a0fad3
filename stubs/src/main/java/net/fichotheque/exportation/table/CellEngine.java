/* Stand-in for the host data model's CellEngine: turns an item into the cells of a subset table. */
package net.fichotheque.exportation.table;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetItem;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.format.FormatSource;
import net.fichotheque.pointeurs.SubsetItemPointeur;

public class CellEngine {

    private final ExtractionContext extractionContext;
    private final SubsetTable subsetTable;
    private final SubsetItemPointeur pointeur;

    /**
     * Host side: the engine of no column.
     */
    public final static CellEngine EMPTY = new CellEngine();

    private CellEngine() {
        this.extractionContext = null;
        this.subsetTable = null;
        this.pointeur = null;
    }

    public CellEngine(ExtractionContext extractionContext, SubsetTable subsetTable) {
        this.extractionContext = extractionContext;
        this.subsetTable = subsetTable;
        this.pointeur = new SubsetItemPointeur(subsetTable.getSubset());
    }

    /**
     * One value per column: a Long for an "integer" column (null when the text is not an
     * integer), else the formatted text.
     */
    public List<Object> toCellValues(SubsetItem subsetItem) {
        if (subsetTable == null) {
            return new ArrayList<Object>();
        }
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
