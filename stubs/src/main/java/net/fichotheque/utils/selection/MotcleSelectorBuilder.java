/* Stand-in for the host data model's MotcleSelectorBuilder: a motcle selector from motcle queries. */
package net.fichotheque.utils.selection;

import java.util.ArrayList;
import java.util.List;

import net.fichotheque.selection.MotcleQuery;
import net.fichotheque.selection.MotcleSelector;
import net.fichotheque.selection.SelectionContext;

public class MotcleSelectorBuilder {

    private final SelectionContext selectionContext;
    private final List<MotcleQuery> queryList = new ArrayList<MotcleQuery>();

    private MotcleSelectorBuilder(SelectionContext selectionContext) {
        this.selectionContext = selectionContext;
    }

    public static MotcleSelectorBuilder init(SelectionContext selectionContext) {
        return new MotcleSelectorBuilder(selectionContext);
    }

    /**
     * The croisement condition (second argument) is not used by the built code (always null).
     */
    public MotcleSelectorBuilder add(MotcleQuery motcleQuery, Object croisementCondition) {
        queryList.add(motcleQuery);
        return this;
    }

    /**
     * A motcle is selected when one query selects it (thesauri, subset access, content condition).
     */
    public MotcleSelector toMotcleSelector() {
        List<MotcleQuery> list = List.copyOf(queryList);
        return (motcle) -> list.stream().anyMatch(query -> MotcleConditionPredicateFactory.selects(selectionContext, query, motcle));
    }

}
