/* Stand-in for the host utility library's LangsUtils. */
package net.ixsavex.util.localisation;

import java.util.Collection;

public final class LangsUtils {

    private LangsUtils() {
    }

    public static Langs fromCollection(Collection<Lang> collection) {
        return new Langs(collection);
    }

}
