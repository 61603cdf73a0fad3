/*
 * Read-only drawing attributes of a text box: skin name, opacity, font, padding, and border,
 * background and text colours.
 */
package net.cybenix.atlas.boxes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

public interface BoxSkin {

    public String getSkinName();

    public boolean isOpaque();

    public Font getFont();

    public Insets getPaddingInsets();

    public Color getBorderColor();

    public Color getBackgroundColor();

    public Color getTextColor();
}
