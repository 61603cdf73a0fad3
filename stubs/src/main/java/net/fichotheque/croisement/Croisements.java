/*
 * Stand-in for the host data model's Croisements: the older host name of Junctions, over the same
 * croisements (so Croisements.Entry is Junctions.Entry, and a Croisements goes where Junctions are
 * asked for).
 */
package net.fichotheque.croisement;

import java.util.List;
import net.fichotheque.junction.Junctions;

public class Croisements extends Junctions {

    public Croisements(List<Entry> entryList) {
        super(entryList);
    }

}
