/* Stand-in for the host data model's TableInclusionDef: a table definition line that asks an extension for columns. */
package net.fichotheque.exportation.table;

import net.ixsavex.util.text.Labels;

public class TableInclusionDef {

    private final String nameSpace;
    private final Labels labels;

    public TableInclusionDef(String nameSpace, Labels labels) {
        this.nameSpace = nameSpace;
        this.labels = labels;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public Labels getLabels() {
        return labels;
    }

}
