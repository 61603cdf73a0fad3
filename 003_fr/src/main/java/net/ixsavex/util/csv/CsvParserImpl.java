/*
 * Parses CSV text into an array of rows of field values, using the Ostermiller library and picking
 * an escaped-CSV or Excel-style parser from the parameters.
 */
package net.ixsavex.util.csv;

import com.Ostermiller.util.CSVParse;
import com.Ostermiller.util.CSVParser;
import com.Ostermiller.util.ExcelCSVParser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import net.ixsavex.util.text.tableparser.CsvParameters;
import net.ixsavex.util.text.tableparser.CsvParser;

public class CsvParserImpl implements CsvParser {


    public CsvParserImpl() {
    }
    

    @Override
    public String[][] parse(String text, CsvParameters parameters) {
        CSVParse csvParse = null;
        Reader stringReader = new StringReader(text);
        // Escaped CSV selects CSVParser; any other setting falls back to the Excel-style parser.
        if (parameters.isEscapedCSV()) {
            csvParse = new CSVParser(stringReader);
        } else {
            csvParse = new ExcelCSVParser(stringReader);
        }
        // Both parser types get the caller's delimiter and quote.
        csvParse.changeDelimiter(parameters.getDelimiter());
        csvParse.changeQuote(parameters.getQuote());
        try {
            return csvParse.getAllValues();
        } catch (IOException ioe) {
            // Reading from an in-memory StringReader is not expected to fail, so the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException("should not occur", ioe);
        }
    }

}
