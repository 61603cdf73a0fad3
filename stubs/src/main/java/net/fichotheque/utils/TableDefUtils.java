/* Stand-in for the host data model's TableDefUtils. */
package net.fichotheque.utils;

import java.util.List;
import java.util.Map;
import net.fichotheque.Subset;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.exportation.table.TableDefItem;
import net.fichotheque.format.SourceLabelProvider;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;

public final class TableDefUtils {

    private TableDefUtils() {
    }

    /**
     * The column's own title in that language, else the title of its source.
     */
    public static String getColTitle(ColDef colDef, Lang lang, SourceLabelProvider sourceLabelProvider, Subset subset) {
        Label label = LabelUtils.getLangPartCheckedLabel(colDef.getCustomLabels(), lang);
        if (label != null) {
            return label.getLabelString();
        }
        return sourceLabelProvider.getLabel(subset, colDef.getColName(), lang);
    }

    /**
     * The cast of a column as a number: 1 "integer", 3 "date", 0 any other (text).
     */
    public static short getCastType(ColDef colDef) {
        switch (String.valueOf(colDef.getCastType())) {
            case "integer":
                return 1;
            case "date":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * A definition of those items, without parameters.
     */
    public static TableDef toTableDef(List<TableDefItem> defItemList) {
        return new TableDef(defItemList, Map.of());
    }

    /**
     * An unmodifiable list of the columns.
     */
    public static List<ColDef> wrap(ColDef[] array) {
        return List.of(array);
    }

}
