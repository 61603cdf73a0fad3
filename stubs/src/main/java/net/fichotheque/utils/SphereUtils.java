/* Stand-in for the host data model's SphereUtils. */
package net.fichotheque.utils;

import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.sphere.Sphere;

public final class SphereUtils {

    private SphereUtils() {
    }

    /**
     * A redacteur written "login[sphere]".
     */
    public static Redacteur parse(Fichotheque fichotheque, String text) throws RedacteurLoginException {
        int idx = text.indexOf('[');
        if ((idx < 1) || !text.endsWith("]")) {
            throw new RedacteurLoginException("Wrong redacteur: " + text);
        }
        Subset subset = null;
        try {
            subset = fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_SPHERE, text.substring(idx + 1, text.length() - 1)));
        } catch (IllegalArgumentException iae) {
        }
        Redacteur redacteur = (subset == null) ? null : ((Sphere) subset).getRedacteurByLogin(text.substring(0, idx));
        if (redacteur == null) {
            throw new RedacteurLoginException("Unknown redacteur: " + text);
        }
        return redacteur;
    }


    public static class RedacteurLoginException extends Exception {

        public RedacteurLoginException(String message) {
            super(message);
        }

    }

    /**
     * The person's name (a Personne of the stand-in holds its name, not a redacteur).
     */
    public static net.ixsavex.util.models.PersonCore toPersonCore(net.fichotheque.Fichotheque fichotheque, net.fichotheque.corpus.fiche.Personne personne) {
        return new net.ixsavex.util.models.PersonCore(personne.getSurname(), personne.getForename());
    }

    /**
     * True when one of the fiche's redacteurs belongs to that sphere.
     */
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
