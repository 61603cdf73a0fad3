/*
 * Paints a thin rectangular frame in one colour around a Swing component, reserving equal insets
 * on all four sides for it.
 */
package net.cybenix.atlas.display.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * The frame drawn around a highlighted or moving box: two pixels of the highlight colour on each
 * side.
 */
public class HighlightBorder implements Border {

    private final static int THICKNESS = 2;
    private final Color color;

    public HighlightBorder(Color color) {
        this.color = color;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(THICKNESS, THICKNESS, THICKNESS, THICKNESS);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        g.setColor(color);
        // Each pass draws one pixel further in. drawRect covers width+1 pixels, hence the -1: for
        // a box 10 pixels wide the rectangles span x to x+9 and x+1 to x+8.
        for (int i = 0; i < THICKNESS; i++) {
            g.drawRect(x + i, y + i, width - 1 - (2 * i), height - 1 - (2 * i));
        }
        g.setColor(oldColor);
    }

}
