/* Stand-in for the host utility library's CsvParameters: how a CSV text is written (default: comma, double quote, Excel quoting). */
package net.ixsavex.util.text.tableparser;

public class CsvParameters {

    private char delimiter = ',';
    private char quote = '"';
    private boolean escapedCSV = false;

    public CsvParameters() {
    }

    public char getDelimiter() {
        return delimiter;
    }

    public char getQuote() {
        return quote;
    }

    /**
     * True: backslash escapes; false: quotes doubled inside quoted cells (Excel).
     */
    public boolean isEscapedCSV() {
        return escapedCSV;
    }

}
