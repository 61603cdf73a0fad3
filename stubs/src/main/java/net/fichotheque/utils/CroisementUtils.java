/* Stand-in for the host data model's CroisementUtils. */
package net.fichotheque.utils;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;

public final class CroisementUtils {

    private CroisementUtils() {
    }

    /**
     * The liaisons of that mode, by increasing weight (poids).
     */
    public static Collection<Liaison> sortByPoids(Croisements croisements, String mode) {
        List<Liaison> list = croisements.getLiaisonList().stream()
                .filter(l -> l.getCroisement().getMode().equals(mode))
                .sorted(Comparator.comparingInt(l -> l.getCroisement().getWeight()))
                .collect(Collectors.toList());
        return list;
    }

}
