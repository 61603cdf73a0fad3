/* Stand-in for the host data model's JunctionUtils. */
package net.fichotheque.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.fichotheque.junction.Junctions;
import net.fichotheque.junction.Liaison;
import net.fichotheque.junction.Tie;

public final class JunctionUtils {

    private JunctionUtils() {
    }

    /**
     * One liaison per tie of that mode, in entry order.
     */
    public static Collection<Liaison> filter(Junctions junctions, String mode) {
        List<Liaison> list = new ArrayList<Liaison>();
        for (Junctions.Entry entry : junctions.getEntryList()) {
            for (Tie tie : entry.getTieList()) {
                if (tie.getMode().equals(mode)) {
                    list.add(new Liaison(entry.getSubsetItem(), tie));
                }
            }
        }
        return list;
    }

    /**
     * One liaison per tie of that mode and weight.
     */
    public static Collection<Liaison> filter(Junctions junctions, String mode, int weight) {
        List<Liaison> list = new ArrayList<Liaison>();
        for (Liaison liaison : filter(junctions, mode)) {
            if (liaison.getTie().getWeight() == weight) {
                list.add(liaison);
            }
        }
        return list;
    }

}
