/*
 * Stand-in for the host utility library's TableParser: parses a table written as text. The CSV
 * parsing is the project's net.ixsavex.util.csv.CsvParserImpl, which the host loads by that name.
 */
package net.ixsavex.util.text.tableparser;

public final class TableParser {

    private final static String CSV_PARSER_CLASS = "net.ixsavex.util.csv.CsvParserImpl";

    private TableParser() {
    }

    public static String[][] parse(String text, CsvParameters csvParameters) {
        return getCsvParser().parse(text, csvParameters);
    }

    private static CsvParser getCsvParser() {
        try {
            return (CsvParser) Class.forName(CSV_PARSER_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException roe) {
            throw new IllegalStateException("No CSV parser: " + CSV_PARSER_CLASS, roe);
        }
    }

}
