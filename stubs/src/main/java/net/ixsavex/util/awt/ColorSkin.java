/* Stand-in for the host utility library's ColorSkin: a named set of colours to draw an item with. */
package net.ixsavex.util.awt;

import java.awt.Color;

public class ColorSkin {

    private final String name;
    private final Color[] colors;

    public ColorSkin(String name, Color fond, Color texte, Color selectionTexte, Color selectionFond) {
        this.name = name;
        this.colors = new Color[]{fond, texte, selectionTexte, selectionFond};
    }

    /**
     * The skin of an item whose background is that colour (black when null), the other colours as
     * the default skin's.
     */
    public static ColorSkin createFondColorSkin(Color fond) {
        Color color = (fond == null) ? Color.BLACK : fond;
        return new ColorSkin(ColorUtils.toHexFormat(color), color, Color.WHITE, Color.WHITE, Color.DARK_GRAY);
    }
}
