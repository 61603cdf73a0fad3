/* Stand-in for the host utility library's misc.ArrayUtils: the other name of collections.ArrayUtils. */
package net.ixsavex.util.misc;

public final class ArrayUtils extends net.ixsavex.util.collections.ArrayUtils {

    private ArrayUtils() {
    }

}
