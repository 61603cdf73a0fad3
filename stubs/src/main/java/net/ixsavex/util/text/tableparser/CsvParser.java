/* Stand-in for the host utility library's CsvParser: turns a CSV text into rows of cells. */
package net.ixsavex.util.text.tableparser;

public interface CsvParser {

    public String[][] parse(String text, CsvParameters parameters);

}
