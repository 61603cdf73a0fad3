/* Stand-in for the host utility library's CsvParameters: how a CSV text is written. */
package net.ixsavex.util.text.tableparser;

public class CsvParameters {

    private final char delimiter;
    private final char quote;
    private final boolean escapedCSV;

    /**
     * Comma-delimited, double-quoted, with the spreadsheet convention (a quote inside a quoted
     * cell is doubled).
     */
    public CsvParameters() {
        this(',', '"', false);
    }

    /**
     * Host side.
     */
    public CsvParameters(char delimiter, char quote, boolean escapedCSV) {
        this.delimiter = delimiter;
        this.quote = quote;
        this.escapedCSV = escapedCSV;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public char getQuote() {
        return quote;
    }

    /**
     * True when a backslash escapes characters inside cells, false for the spreadsheet
     * convention.
     */
    public boolean isEscapedCSV() {
        return escapedCSV;
    }

}
