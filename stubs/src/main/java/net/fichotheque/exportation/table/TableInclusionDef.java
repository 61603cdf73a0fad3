/* Stand-in for the host data model's TableInclusionDef: a table definition line that asks an extension for columns. */
package net.fichotheque.exportation.table;

import java.util.List;
import net.ixsavex.util.text.Labels;

public class TableInclusionDef implements TableDefItem {

    private final String nameSpace;
    private final Labels labels;
    private final List<String> configLineList;

    public TableInclusionDef(String nameSpace, Labels labels) {
        this(nameSpace, labels, List.of());
    }

    /**
     * Host side: configLineList, the configuration written after the name space.
     */
    public TableInclusionDef(String nameSpace, Labels labels, List<String> configLineList) {
        this.nameSpace = nameSpace;
        this.labels = labels;
        this.configLineList = List.copyOf(configLineList);
    }

    /**
     * The configuration lines of the inclusion (the text after "@NAMESPACE " on its line).
     */
    public List<String> getConfigLineList() {
        return configLineList;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public Labels getLabels() {
        return labels;
    }

}
