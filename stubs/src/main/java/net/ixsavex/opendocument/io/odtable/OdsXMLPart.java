/* Stand-in for the host utility library's OdsXMLPart: writes the tables, rows and cells of an ODS content.xml body. */
package net.ixsavex.opendocument.io.odtable;

import java.io.IOException;
import java.util.List;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class OdsXMLPart extends XMLPart {

    private final StyleManager styleManager;

    public OdsXMLPart(XMLWriter xmlWriter, StyleManager styleManager) {
        super(xmlWriter);
        this.styleManager = styleManager;
    }

    public StyleManager getStyleManager() {
        return styleManager;
    }

    /**
     * Opens the table and writes its columns (one a column of its table definition, with the
     * style of its cells).
     */
    public OdsXMLPart tableStart(String tableName) throws IOException {
        startOpenTag("table:table");
        addAttribute("table:name", tableName);
        endOpenTag();
        List<OdColumnDef> columnDefList = styleManager.getOdColumnDefList(tableName);
        if ((columnDefList == null) || (columnDefList.isEmpty())) {
            addEmptyElement("table:table-column");
        } else {
            for (OdColumnDef columnDef : columnDefList) {
                startOpenTag("table:table-column");
                String cellStyleName = styleManager.getColumnCellStyleName(tableName, columnDef);
                if (cellStyleName != null) {
                    addAttribute("table:default-cell-style-name", cellStyleName);
                }
                closeEmptyTag();
            }
        }
        return this;
    }

    public OdsXMLPart tableEnd() throws IOException {
        closeTag("table:table");
        return this;
    }

    public OdsXMLPart rowStart() throws IOException {
        openTag("table:table-row");
        return this;
    }

    public OdsXMLPart rowEnd() throws IOException {
        closeTag("table:table-row");
        return this;
    }

    public OdsXMLPart emptyCell() throws IOException {
        addEmptyElement("table:table-cell");
        return this;
    }

    /**
     * A null text gives an empty cell (spanning the columns all the same).
     */
    public OdsXMLPart stringCell(String text, String styleName, int colspan) throws IOException {
        return cell((text == null) ? null : "string", null, null, text, styleName, colspan);
    }

    public OdsXMLPart numberCell(String value, String styleName) throws IOException {
        return numberCell(value, styleName, 1);
    }

    public OdsXMLPart numberCell(String value, String styleName, int colspan) throws IOException {
        return cell("float", "office:value", value, value, styleName, colspan);
    }

    public OdsXMLPart percentageCell(String value, String styleName) throws IOException {
        return cell("percentage", "office:value", value, value, styleName, 1);
    }

    /**
     * office:value is the amount, office:currency its currency code.
     */
    public OdsXMLPart currencyCell(Amount amount, String styleName) throws IOException {
        startCell("currency", styleName, 1);
        addAttribute("office:currency", amount.getCurrency().getCurrencyCode());
        addAttribute("office:value", amount.getValue().toPlainString());
        return endCell(amount.toString(), 1);
    }

    /**
     * office:date-value is the first day of the date (a month is its first day).
     */
    public OdsXMLPart dateCell(FuzzyDate date, String styleName) throws IOException {
        if (date == null) {
            return emptyCell();
        }
        return cell("date", "office:date-value", date.toLocalDate().toString(), date.toISOString(), styleName, 1);
    }

    private OdsXMLPart cell(String valueType, String valueAttribute, String value, String text, String styleName, int colspan) throws IOException {
        startCell(valueType, styleName, colspan);
        if (valueAttribute != null) {
            addAttribute(valueAttribute, value);
        }
        return endCell(text, colspan);
    }

    private void startCell(String valueType, String styleName, int colspan) throws IOException {
        startOpenTag("table:table-cell");
        if (styleName != null) {
            addAttribute("table:style-name", styleName);
        }
        if (valueType != null) {
            addAttribute("office:value-type", valueType);
        }
        if (colspan > 1) {
            addAttribute("table:number-columns-spanned", String.valueOf(colspan));
        }
    }

    private OdsXMLPart endCell(String text, int colspan) throws IOException {
        if (text == null) {
            closeEmptyTag();
        } else {
            endOpenTag();
            addSimpleElement("text:p", text);
            closeTag("table:table-cell");
        }
        for (int i = 1; i < colspan; i++) {
            addEmptyElement("table:covered-table-cell");
        }
        return this;
    }

}
