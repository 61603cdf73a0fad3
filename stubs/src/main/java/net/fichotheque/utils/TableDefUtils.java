/* Stand-in for the host data model's TableDefUtils. */
package net.fichotheque.utils;

import net.fichotheque.Subset;
import net.fichotheque.exportation.table.ColDef;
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

}
