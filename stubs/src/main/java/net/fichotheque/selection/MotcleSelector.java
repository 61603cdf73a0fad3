/* Stand-in for the host data model's MotcleSelector: tells the motcles that meet one of its queries. */
package net.fichotheque.selection;

import net.fichotheque.thesaurus.Motcle;

public interface MotcleSelector {

    public boolean test(Motcle motcle);

}
