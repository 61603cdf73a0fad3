/* Stand-in for the host data model's CroisementUtils: the older names of JunctionUtils. */
package net.fichotheque.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.croisement.Lien;

public final class CroisementUtils {

    private CroisementUtils() {
    }

    /**
     * One liaison per lien of that mode, in entry order.
     */
    public static Collection<Liaison> filter(Croisements croisements, String mode) {
        List<Liaison> list = new ArrayList<Liaison>();
        for (net.fichotheque.junction.Liaison liaison : JunctionUtils.filter(croisements, mode)) {
            list.add(new Liaison(liaison.getSubsetItem(), new Lien(liaison.getTie().getMode(), liaison.getTie().getWeight())));
        }
        return list;
    }

    /**
     * The liaisons of that mode by increasing weight (poids), in entry order for equal weights.
     */
    public static Collection<Liaison> sortByPoids(Croisements croisements, String mode) {
        List<Liaison> list = new ArrayList<Liaison>(filter(croisements, mode));
        list.sort(Comparator.comparingInt(liaison -> liaison.getLien().getPoids()));
        return list;
    }

}
