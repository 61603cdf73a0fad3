/* Stand-in for the host data model's MotcleConditionBuilder. */
package net.fichotheque.utils.selection;

import java.util.ArrayList;
import java.util.List;

import net.fichotheque.selection.FicheQuery;

public class MotcleConditionBuilder {

    private final List<FicheQuery.MotcleConditionEntry> entryList = new ArrayList<FicheQuery.MotcleConditionEntry>();
    private String logicalOperator = "or";

    private MotcleConditionBuilder() {
    }

    public static MotcleConditionBuilder init() {
        return new MotcleConditionBuilder();
    }

    /**
     * "and": every entry must be met; "or" (default): one of them.
     */
    public MotcleConditionBuilder setLogicalOperator(String logicalOperator) {
        this.logicalOperator = logicalOperator;
        return this;
    }

    public MotcleConditionBuilder addEntry(FicheQuery.MotcleConditionEntry entry) {
        entryList.add(entry);
        return this;
    }

    public boolean isEmpty() {
        return entryList.isEmpty();
    }

    public MotcleCondition toMotcleCondition() {
        return new MotcleCondition(logicalOperator, entryList);
    }

}
