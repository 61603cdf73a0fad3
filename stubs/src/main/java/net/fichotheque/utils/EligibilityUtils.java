/* Stand-in for the host data model's EligibilityUtils. */
package net.fichotheque.utils;

import java.util.function.Predicate;

import net.fichotheque.Subset;

public final class EligibilityUtils {

    /**
     * Every subset is reachable.
     */
    public final static Predicate<Subset> ALL_SUBSET_PREDICATE = (subset) -> true;

    private EligibilityUtils() {
    }

}
