/* Stand-in for the host data model's MotclePointeur: a cursor on the motcles of a thesaurus. */
package net.fichotheque.pointeurs;

import net.fichotheque.thesaurus.Thesaurus;

public class MotclePointeur extends SubsetItemPointeur {

    public MotclePointeur(Thesaurus thesaurus) {
        super(thesaurus);
    }

}
