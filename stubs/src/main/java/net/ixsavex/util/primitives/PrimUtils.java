/* Stand-in for the host utility library's PrimUtils: two ints packed in a long (first in the high half). */
package net.ixsavex.util.primitives;

public final class PrimUtils {

    private PrimUtils() {
    }

    public static long toLong(int int1, int int2) {
        return (((long) int1) << 32) | (int2 & 0xFFFFFFFFL);
    }

    public static Long toLongObject(int int1, int int2) {
        return toLong(int1, int2);
    }

    public static boolean equalsInt1(long l, int value) {
        return ((int) (l >> 32)) == value;
    }

    public static boolean equalsInt2(long l, int value) {
        return ((int) l) == value;
    }

}
