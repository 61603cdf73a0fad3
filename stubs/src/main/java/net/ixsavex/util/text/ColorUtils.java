/* Stand-in for the host utility library's ColorUtils. */
package net.ixsavex.util.text;

import java.awt.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * "#rrggbb", the form Color.decode reads back.
     */
    public static String toHexFormat(Color color) {
        return String.format("#%06x", color.getRGB() & 0xFFFFFF);
    }

}
