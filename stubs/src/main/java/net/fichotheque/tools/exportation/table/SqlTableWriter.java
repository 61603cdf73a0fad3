/* Stand-in for the host data model's SqlTableWriter: writes the rows of a table export as SQL INSERT lines. */
package net.fichotheque.tools.exportation.table;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.sql.InsertWriter;
import net.ixsavex.util.table.TableWriter;

public class SqlTableWriter implements TableWriter {

    private final InsertWriter insertWriter;
    private final String tableName;
    private int rowNumber;
    private int columnNumber;

    public SqlTableWriter(Writer writer, String tableName) {
        this.insertWriter = new InsertWriter(writer);
        this.tableName = tableName;
    }

    @Override
    public int startRow() {
        columnNumber = 0;
        write(() -> insertWriter.startInsert(tableName));
        return ++rowNumber;
    }

    @Override
    public int addIntegerCell(Long value) {
        return write(() -> insertWriter.addNumber(value));
    }

    @Override
    public int addDecimalCell(Decimal value) {
        return write(() -> insertWriter.addNumber(value));
    }

    @Override
    public int addStringCell(String value) {
        return write(() -> insertWriter.addText(value));
    }

    @Override
    public int addDateCell(FuzzyDate value) {
        return write(() -> insertWriter.addText((value == null) ? null : value.toISOString()));
    }

    @Override
    public int addMoneyCell(Amount value) {
        return write(() -> insertWriter.addText((value == null) ? null : value.toLitteralString(DecimalFormatSymbols.getInstance(Locale.ROOT), false)));
    }

    @Override
    public int addPercentageCell(Decimal value) {
        return write(() -> insertWriter.addNumber(value));
    }

    @Override
    public int endRow() {
        write(() -> insertWriter.endInsertLine());
        return rowNumber;
    }

    private int write(SqlPart part) {
        try {
            part.write();
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
        return ++columnNumber;
    }


    private interface SqlPart {

        void write() throws IOException;

    }

}
