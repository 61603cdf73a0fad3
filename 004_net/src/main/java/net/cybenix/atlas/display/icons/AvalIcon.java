/*
 * Icon with an empty figure, so only LienIcon's border and background appear.
 */
package net.cybenix.atlas.display.icons;

import java.awt.Graphics;

public class AvalIcon extends LienIcon {

    @Override
    protected void paintFigure(Graphics g, int x, int y) {
    }

}
