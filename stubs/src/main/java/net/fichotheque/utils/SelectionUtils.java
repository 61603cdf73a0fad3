/* Stand-in for the host data model's SelectionUtils. */
package net.fichotheque.utils;

import net.fichotheque.selection.FicheQuery;
import net.fichotheque.selection.MotcleQuery;

public final class SelectionUtils {

    private SelectionUtils() {
    }

    /**
     * A fiche meets the entry when it is linked (by a croisement) to a motcle the query selects.
     */
    public static FicheQuery.MotcleConditionEntry toMotcleConditionEntry(MotcleQuery motcleQuery) {
        return new FicheQuery.MotcleConditionEntry(motcleQuery);
    }

}
