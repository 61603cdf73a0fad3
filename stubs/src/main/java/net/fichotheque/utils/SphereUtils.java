/* Stand-in for the host data model's SphereUtils. */
package net.fichotheque.utils;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.fiche.Personne;
import net.ixsavex.util.models.PersonCore;

public final class SphereUtils {

    private SphereUtils() {
    }

    /**
     * The person's name (a Personne of the stand-in holds its name, not a redacteur).
     */
    public static PersonCore toPersonCore(Fichotheque fichotheque, Personne personne) {
        return new PersonCore(personne.getSurname(), personne.getForename());
    }

}
