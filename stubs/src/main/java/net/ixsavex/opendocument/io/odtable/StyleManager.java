/*
 * Stand-in for the host utility library's StyleManager: the cell styles of the tables of a
 * spreadsheet. A date or currency cell gets an automatic style (its number format, on the parent
 * style of its row when there is one); the automatic styles asked for are written in content.xml.
 */
package net.ixsavex.opendocument.io.odtable;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.xml.XMLUtils;

public class StyleManager {

    private final Map<String, OdTableDef> tableDefMap;
    private final Map<String, String> dataStyleMap = new LinkedHashMap<String, String>();
    private final Map<String, String> cellStyleMap = new LinkedHashMap<String, String>();

    StyleManager(Map<String, OdTableDef> tableDefMap) {
        this.tableDefMap = new LinkedHashMap<String, OdTableDef>(tableDefMap);
    }

    /**
     * The column's own style, else the parent style (null: the default style).
     */
    public String getStandardCellStyleName(String tableName, int columnNumber, String parentStyleName) {
        OdColumnDef columnDef = getColumnDef(tableName, columnNumber);
        if ((columnDef != null) && (columnDef.getCustomStyleName() != null)) {
            return columnDef.getCustomStyleName();
        }
        return parentStyleName;
    }

    /**
     * dateStyle: null for the ISO form (YYYY-MM-DD), the only one the stand-in writes.
     */
    public String getDateCellStyleName(String tableName, int columnNumber, String dateStyle, String parentStyleName) {
        dataStyleMap.putIfAbsent("N_DATE", "<number:date-style style:name=\"N_DATE\"><number:year number:style=\"long\"/><number:text>-</number:text>"
                + "<number:month number:style=\"long\"/><number:text>-</number:text><number:day number:style=\"long\"/></number:date-style>");
        return getCellStyleName("ce_DATE", "N_DATE", parentStyleName);
    }

    public String getCurrencyCellStyleName(String tableName, int columnNumber, ExtendedCurrency currency, String parentStyleName) {
        String code = currency.getCurrencyCode();
        String dataStyleName = "N_" + code;
        dataStyleMap.putIfAbsent(dataStyleName, "<number:currency-style style:name=\"" + dataStyleName + "\"><number:number number:decimal-places=\""
                + currency.getDefaultFractionDigits() + "\" number:min-integer-digits=\"1\" number:grouping=\"true\"/><number:text> </number:text><number:currency-symbol>"
                + XMLUtils.escape(code) + "</number:currency-symbol></number:currency-style>");
        return getCellStyleName("ce_" + code, dataStyleName, parentStyleName);
    }

    /**
     * Host side: the columns given for the table, null for an unknown table.
     */
    public List<OdColumnDef> getOdColumnDefList(String tableName) {
        OdTableDef odTableDef = tableDefMap.get(tableName);
        return (odTableDef == null) ? null : odTableDef.getOdColumnDefList();
    }

    /**
     * Host side: the style of the column's cells, from its family (null: the default style).
     */
    public String getColumnCellStyleName(String tableName, OdColumnDef columnDef) {
        if (columnDef.getDefaultCellStyleName() != null) {
            return columnDef.getDefaultCellStyleName();
        }
        switch (columnDef.getColumnStyleFamily()) {
            case OdColumnDef.DATE_FAMILY:
                return getDateCellStyleName(tableName, 0, null, null);
            case OdColumnDef.CURRENCY_FAMILY:
                return getCurrencyCellStyleName(tableName, 0, columnDef.getCurrency(), null);
            default:
                return null;
        }
    }

    /**
     * Host side: the number styles then the cell styles asked for.
     */
    public void appendAutomaticStyles(Appendable appendable) throws IOException {
        for (String xml : dataStyleMap.values()) {
            appendable.append(xml).append('\n');
        }
        for (String xml : cellStyleMap.values()) {
            appendable.append(xml).append('\n');
        }
    }

    private String getCellStyleName(String baseName, String dataStyleName, String parentStyleName) {
        String name = (parentStyleName == null) ? baseName : baseName + "_" + parentStyleName;
        cellStyleMap.computeIfAbsent(name, (key) -> "<style:style style:name=\"" + key + "\" style:family=\"table-cell\""
                + ((parentStyleName == null) ? "" : " style:parent-style-name=\"" + parentStyleName + "\"") + " style:data-style-name=\"" + dataStyleName + "\"/>");
        return name;
    }

    private OdColumnDef getColumnDef(String tableName, int columnNumber) {
        List<OdColumnDef> list = getOdColumnDefList(tableName);
        if ((list == null) || (columnNumber < 1) || (columnNumber > list.size())) {
            return null;
        }
        return list.get(columnNumber - 1);
    }

}
