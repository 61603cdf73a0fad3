/* Stand-in for the host utility library's LangsUtils: makes Langs. */
package net.ixsavex.util.localisation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class LangsUtils {

    private LangsUtils() {
    }

    public static Langs wrap(Lang[] array) {
        return new Langs(Arrays.asList(array));
    }

    public static Langs fromCollection(Collection<Lang> collection) {
        return new Langs(new ArrayList<Lang>(collection));
    }

}
