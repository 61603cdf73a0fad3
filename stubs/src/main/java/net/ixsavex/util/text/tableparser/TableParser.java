/* Stand-in for the host utility library's TableParser: parses a CSV text with the project's CsvParserImpl (003_fr). */
package net.ixsavex.util.text.tableparser;

import net.ixsavex.util.csv.CsvParserImpl;

public final class TableParser {

    private TableParser() {
    }

    public static String[][] parse(String text, CsvParameters csvParameters) {
        return new CsvParserImpl().parse(text, csvParameters);
    }

}
