/* Stand-in for the host utility library's InsertWriter: writes SQL INSERT lines, one a row. */
package net.ixsavex.util.sql;

import java.io.IOException;
import java.io.Writer;

public class InsertWriter {

    private final Writer writer;
    private boolean first;

    public InsertWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * Starts "INSERT INTO table VALUES (".
     */
    public void startInsert(String tableName) throws IOException {
        writer.write("INSERT INTO ");
        writer.write(tableName);
        writer.write(" VALUES (");
        first = true;
    }

    public void addInteger(int value) throws IOException {
        addValue(String.valueOf(value));
    }

    /**
     * Host side: a number written as it is, NULL when null.
     */
    public void addNumber(Object value) throws IOException {
        addValue((value == null) ? "NULL" : value.toString());
    }

    /**
     * A quoted text (quotes doubled), NULL when null.
     */
    public void addText(String value) throws IOException {
        addValue((value == null) ? "NULL" : "'" + value.replace("'", "''") + "'");
    }

    public void endInsertLine() throws IOException {
        writer.write(");\n");
    }

    private void addValue(String sql) throws IOException {
        if (!first) {
            writer.write(",");
        }
        writer.write(sql);
        first = false;
    }

}
