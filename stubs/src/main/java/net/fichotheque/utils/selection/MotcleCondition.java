/* Stand-in for the host data model's MotcleCondition: motcle queries joined by "and" or "or". */
package net.fichotheque.utils.selection;

import java.util.List;

import net.fichotheque.selection.FicheQuery;

public class MotcleCondition {

    private final String logicalOperator;
    private final List<FicheQuery.MotcleConditionEntry> entryList;

    MotcleCondition(String logicalOperator, List<FicheQuery.MotcleConditionEntry> entryList) {
        this.logicalOperator = logicalOperator;
        this.entryList = List.copyOf(entryList);
    }

    /**
     * Host side.
     */
    public String getLogicalOperator() {
        return logicalOperator;
    }

    /**
     * Host side.
     */
    public List<FicheQuery.MotcleConditionEntry> getEntryList() {
        return entryList;
    }

}
