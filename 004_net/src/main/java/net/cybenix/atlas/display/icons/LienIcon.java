/*
 * Swing Icon base that frames a figure drawn by a subclass with an optional border and padded
 * background. The border, padding and inner-size setters recompute the total size that Swing reads
 * through getIconWidth and getIconHeight; the background color does not change that size.
 * paintIcon draws the border rings, fills the padded area, shifts the origin by border plus
 * padding, calls paintFigure there, and then restores the caller's color.
 */
package net.cybenix.atlas.display.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public abstract class LienIcon implements Icon {

    private Color backgroundColor;
    private int innerHeight = 8;
    private int innerWidth = 8;
    private int height = 8;
    private int width = 8;

    private int borderSize = 0;
    private int paddingSize = 0;
    private Color borderColor;

    public LienIcon() {

    }

    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }

    public void setBorder(int size, Color color) {
        borderColor = color;
        borderSize = size;
        update();
    }

    public void setPadding(int padding) {
        paddingSize = padding;
        update();
    }

    public void setInnerDimension(int W, int H) {
        innerWidth = W;
        innerHeight = H;
        update();
    }

    /**
     * Example: inner 8, border 1, padding 2 gives 8 + 2 + 4 = 14 each way.
     */
    private void update() {
        height = innerHeight + (borderSize * 2) + (paddingSize * 2);
        width = innerWidth + (borderSize * 2) + (paddingSize * 2);
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public void paintIcon(Component c, Graphics g1, int x, int y) {

        Graphics g = g1;

        Color old = g.getColor();

        if (borderSize > 0) {
            if (borderColor != null) {
                g.setColor(borderColor);
                for (int i = 0; i < borderSize; i++) {
                    // Each pass draws one ring one pixel further in; drawRect covers width+1
                    // pixels, hence the -1.
                    g.drawRect(x + i, y + i, width - (2 * i) - 1, height - (2 * i) - 1);
                }
            }
            // The origin moves past the border even when borderColor is null, leaving that band
            // unpainted.
            x = x + borderSize;
            y = y + borderSize;
        }

        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(x, y, innerWidth + (paddingSize * 2), innerHeight + (paddingSize * 2));
        }

        x = x + paddingSize;
        y = y + paddingSize;

        paintFigure(g, x, y);

        // Restores the entry color so the shared Graphics keeps the caller's color.
        g.setColor(old);

    }

    protected abstract void paintFigure(Graphics g, int x, int y);

}
