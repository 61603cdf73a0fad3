/*
 * Draws a small pixel figure inside a LienIcon frame. It puts a black diagonal from (6,1) down to
 * (1,6) and two black points near its lower end. All offsets count from the content origin that
 * the base class passes in.
 */
package net.cybenix.atlas.display.icons;

import java.awt.Color;
import java.awt.Graphics;

import net.cybenix.atlas.display.GraphicsUtils;

public class AmontIcon extends LienIcon {

    @Override
    protected void paintFigure(Graphics g, int x, int y) {

        g.setColor(Color.BLACK);
        GraphicsUtils.drawPoint(g, x + 6, y + 1);
        GraphicsUtils.drawPoint(g, x + 5, y + 2);
        GraphicsUtils.drawPoint(g, x + 4, y + 3);
        GraphicsUtils.drawPoint(g, x + 3, y + 4);
        GraphicsUtils.drawPoint(g, x + 2, y + 5);
        GraphicsUtils.drawPoint(g, x + 1, y + 6);

        GraphicsUtils.drawPoint(g, x + 1, y + 4);
        GraphicsUtils.drawPoint(g, x + 3, y + 6);

        // Gray points next to the black ones near the lower-left end of the diagonal.
        g.setColor(Color.GRAY);
        GraphicsUtils.drawPoint(g, x + 1, y + 3);
        GraphicsUtils.drawPoint(g, x + 1, y + 5);
        GraphicsUtils.drawPoint(g, x + 2, y + 6);
        GraphicsUtils.drawPoint(g, x + 4, y + 6);

    }

}
