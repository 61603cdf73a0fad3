/* Stand-in for the host data model's SphereUtils. */
package net.fichotheque.utils;

import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;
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

}
