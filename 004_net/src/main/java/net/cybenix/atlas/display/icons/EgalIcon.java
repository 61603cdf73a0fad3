/*
 * Draws two parallel black horizontal lines, five long, at rows 2 and 4 of the LienIcon content
 * area.
 */
package net.cybenix.atlas.display.icons;

import java.awt.Color;
import java.awt.Graphics;

import net.cybenix.atlas.display.GraphicsUtils;

public class EgalIcon extends LienIcon {

    @Override
    protected void paintFigure(Graphics g, int x, int y) {
        g.setColor(Color.BLACK);
        GraphicsUtils.drawHorizontalLine(g, x + 1, y + 2, 5);
        GraphicsUtils.drawHorizontalLine(g, x + 1, y + 4, 5);
    }

}
