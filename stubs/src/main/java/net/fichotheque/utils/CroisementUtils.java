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

    public final static List<Lien> EMPTY_LIENLIST = List.of();

    private CroisementUtils() {
    }

    /**
     * Those of that mode and weight (a weight below 1: any weight).
     */
    public static Collection<Liaison> filter(Croisements croisements, String mode, int poidsFilter) {
        List<Liaison> list = new ArrayList<Liaison>();
        for (Liaison liaison : filter(croisements, mode)) {
            if ((poidsFilter < 1) || (liaison.getLien().getPoids() == poidsFilter)) {
                list.add(liaison);
            }
        }
        return list;
    }

    public static boolean contains(Croisements croisements, String mode, int poidsFilter) {
        return !filter(croisements, mode, poidsFilter).isEmpty();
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

    /**
     * The liaisons of the include key's mode.
     */
    public static Collection<Liaison> filter(Croisements croisements, net.fichotheque.include.IncludeKey includeKey) {
        return filter(croisements, includeKey.getMode());
    }

}
