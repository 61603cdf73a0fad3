/* Stand-in for the host utility library's TableIteratorRequestMap: the cells of the current row of a table, as request parameters named by the header row. */
package net.ixsavex.util.request;

import java.util.LinkedHashSet;
import java.util.Set;

public class TableIteratorRequestMap implements RequestMap {

    private final String[] fieldNames;
    private String[] row = new String[0];

    public TableIteratorRequestMap(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }

    public void updateRow(String[] row) {
        this.row = row;
    }

    public void clear() {
        this.row = new String[0];
    }

    /**
     * The cell under the first column of that name; null when the row is shorter.
     */
    @Override
    public String getParameter(String name) {
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equals(name)) {
                return (i < row.length) ? row[i] : null;
            }
        }
        return null;
    }

    @Override
    public String[] getParameterValues(String name) {
        String value = getParameter(name);
        return (value == null) ? null : new String[]{value};
    }

    /**
     * The names of the columns the current row has a cell for.
     */
    @Override
    public Set<String> getParameterNameSet() {
        Set<String> set = new LinkedHashSet<String>();
        for (int i = 0; i < Math.min(fieldNames.length, row.length); i++) {
            set.add(fieldNames[i]);
        }
        return set;
    }

}
