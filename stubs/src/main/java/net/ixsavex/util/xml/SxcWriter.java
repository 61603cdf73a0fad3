/* Stand-in for the host utility library's SxcWriter: writes the tables of an SXC (OpenOffice 1 spreadsheet) content body. */
package net.ixsavex.util.xml;

import java.io.IOException;

public class SxcWriter extends DefaultXMLWriter {

    public SxcWriter() {
    }

    public void openTable(String tableName) throws IOException {
        startOpenTag("table:table");
        addAttribute("table:name", tableName);
        endOpenTag();
    }

    public void endTable() throws IOException {
        closeTag("table:table");
    }

    public void openRow() throws IOException {
        openTag("table:table-row");
    }

    public void closeRow() throws IOException {
        closeTag("table:table-row");
    }

    public void addStringCellElement(String value) throws IOException {
        openTag("table:table-cell");
        addSimpleElement("text:p", value);
        closeTag("table:table-cell");
    }

    public void addEmptyCell() throws IOException {
        startOpenTag("table:table-cell");
        closeEmptyTag();
    }

}
