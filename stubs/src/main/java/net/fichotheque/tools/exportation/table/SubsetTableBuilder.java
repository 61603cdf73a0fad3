/* Stand-in for the host data model's SubsetTableBuilder: makes the columns of a table definition over a subset. */
package net.fichotheque.tools.exportation.table;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.Subset;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.exportation.table.Col;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.exportation.table.TableInclusionDef;
import net.fichotheque.exportation.table.TableInclusionResolver;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.pointeurs.SubsetItemPointeur;

public class SubsetTableBuilder {

    private final Subset subset;
    private final List<Col> colList = new ArrayList<Col>();
    private final Map<String, String> parameterMap = new LinkedHashMap<String, String>();

    private SubsetTableBuilder(Subset subset) {
        this.subset = subset;
    }

    public static SubsetTableBuilder init(Subset subset) {
        return new SubsetTableBuilder(subset);
    }

    /**
     * Adds the columns of the definition: source columns read the item, inclusions are resolved
     * by the extensions' resolvers.
     */
    public SubsetTableBuilder populate(TableDef tableDef, TableExportContext tableExportContext) {
        return populate(tableDef, tableExportContext, false, "; ");
    }

    /**
     * valueSeparator: what joins the values of an information field; the flag is the host's
     * option, of no use to the stand-in.
     */
    public SubsetTableBuilder populate(TableDef tableDef, TableExportContext tableExportContext, boolean flag, String valueSeparator) {
        parameterMap.putAll(tableDef.getParameterMap());
        for (Object defItem : tableDef.getDefItemList()) {
            if (defItem instanceof TableInclusionDef inclusionDef) {
                TableInclusionResolver resolver = tableExportContext.getTableInclusionResolver(inclusionDef.getNameSpace());
                if (resolver != null) {
                    colList.addAll(List.of(resolver.resolve(inclusionDef, subset, tableExportContext)));
                }
            } else {
                ColDef colDef = (ColDef) defItem;
                colList.add(new Col(colDef, (formatSource) -> format(formatSource.getSubsetItemPointeur(), colDef.getColName(), valueSeparator)));
            }
        }
        return this;
    }

    public SubsetTable toSubsetTable() {
        return new SubsetTable(subset, colList, parameterMap);
    }

    /**
     * "id": the item id; a field: its text, the values of an information joined by the separator.
     */
    private static String format(SubsetItemPointeur pointeur, String source, String valueSeparator) {
        if (source.equals("id")) {
            return String.valueOf(pointeur.getCurrentSubsetItem().getId());
        }
        FichePointeur fichePointeur = new FichePointeur((net.fichotheque.corpus.Corpus) pointeur.getSubset());
        fichePointeur.setCurrentSubsetItem(pointeur.getCurrentSubsetItem());
        Object value = fichePointeur.getValue(FieldKey.build(source));
        if (value instanceof FicheItems ficheItems) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < ficheItems.size(); i++) {
                if (i > 0) {
                    buf.append(valueSeparator);
                }
                buf.append(ficheItems.get(i));
            }
            return buf.toString();
        }
        return (value == null) ? "" : value.toString();
    }

}
