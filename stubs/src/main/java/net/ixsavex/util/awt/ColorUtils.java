/* Stand-in for the host utility library's ColorUtils. */
package net.ixsavex.util.awt;

import java.awt.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * "#rrggbb".
     */
    public static String toHexFormat(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

}
