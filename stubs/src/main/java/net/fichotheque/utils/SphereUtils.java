/* Stand-in for the host data model's SphereUtils. */
package net.fichotheque.utils;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.sphere.Redacteur;

public final class SphereUtils {

    private SphereUtils() {
    }

    /**
     * True when one of the fiche's redacteurs belongs to that sphere.
     */
    /**
     * The person's name (a Personne of the stand-in holds its name, not a redacteur).
     */
    public static net.ixsavex.util.models.PersonCore toPersonCore(net.fichotheque.Fichotheque fichotheque, net.fichotheque.corpus.fiche.Personne personne) {
        return new net.ixsavex.util.models.PersonCore(personne.getSurname(), personne.getForename());
    }

    public static boolean ownsToSphere(FicheMeta ficheMeta, String sphereName) {
        for (Redacteur redacteur : ficheMeta.getRedacteurList()) {
            if (redacteur.getSubset().getSubsetName().equals(sphereName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the redacteur is one of the fiche's redacteurs.
     */
    public static boolean ownsToRedacteur(FicheMeta ficheMeta, Redacteur redacteur) {
        return ficheMeta.getRedacteurList().contains(redacteur);
    }

}
