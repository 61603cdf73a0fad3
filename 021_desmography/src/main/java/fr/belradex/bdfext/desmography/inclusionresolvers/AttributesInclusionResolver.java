/*
 * Supplies one table-export column under the desmography_attributes namespace whose cell, for each
 * row, is the attributes of the current item written as text. test and resolve both match on the
 * namespace alone; resolve builds a single Col whose formatter calls toText on the pointer's
 * current item. InclusionColDef is the plain ColDef behind that column, and AxesInclusionResolver
 * reuses it for its own columns.
 */
package fr.belradex.bdfext.desmography.inclusionresolvers;

import net.fichotheque.Subset;
import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.exportation.table.Col;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.exportation.table.TableInclusionDef;
import net.fichotheque.exportation.table.TableInclusionResolver;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.TableExportUtils;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.logging.LineMessageHandler;
import net.ixsavex.util.text.Labels;


/**
 * "desmography_attributes": one column with the attributes of each item (a relation fiche's
 * relationtype, a term's attributes), "ns:key=value1;value2" separated by " | ".
 */
public class AttributesInclusionResolver implements TableInclusionResolver {

    public final static String NAMESPACE = "desmography_attributes";

    public AttributesInclusionResolver() {
    }

    @Override
    public boolean test(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext, int lineNumber, LineMessageHandler lineMessageHandler) {
        return tableInclusionDef.getNameSpace().equals(NAMESPACE);
    }

    @Override
    public Col[] resolve(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext) {
        if (!tableInclusionDef.getNameSpace().equals(NAMESPACE)) {
            return TableExportUtils.EMPTY_COLARRAY;
        }
        ColDef colDef = new InclusionColDef(NAMESPACE, tableInclusionDef.getLabels());
        // The lambda reads the current item at format time, so this one Col serves every row of
        // the export.
        return new Col[]{TableExportUtils.toCol(colDef, (formatSource) -> toText(formatSource.getSubsetItemPointeur().getCurrentSubsetItem()))};
    }

    /**
     * Fiches and terms are the only items read here; any other item gives an empty cell. For
     * example, key atlas:k with values a and b followed by atlas:m with value c gives "atlas:k=a;b
     * | atlas:m=c".
     */
    private static String toText(SubsetItem item) {
        Attributes attributes;
        if (item instanceof FicheMeta) {
            attributes = ((FicheMeta) item).getAttributes();
        } else if (item instanceof Motcle) {
            attributes = ((Motcle) item).getAttributes();
        } else {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        for (Attribute attribute : attributes) {
            // The separator goes before every attribute but the first, so an item without
            // attributes gives an empty string.
            if (buf.length() > 0) {
                buf.append(" | ");
            }
            buf.append(attribute.getAttributeKey()).append('=').append(String.join(";", attribute));
        }
        return buf.toString();
    }


    /**
     * Column definition with a given name, the custom labels of the inclusion and an empty cast
     * type.
     */
    static class InclusionColDef implements ColDef {

        private final String colName;
        private final Labels customLabels;

        InclusionColDef(String colName, Labels customLabels) {
            this.colName = colName;
            this.customLabels = customLabels;
        }

        @Override
        public String getColName() {
            return colName;
        }

        @Override
        public Labels getCustomLabels() {
            return customLabels;
        }

        @Override
        public String getCastType() {
            return "";
        }

    }

}
