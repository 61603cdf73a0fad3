/*
 * Pixel-exact line helpers over AWT Graphics, where length counts the pixels drawn. drawLine
 * includes both endpoints, which is why the horizontal and vertical helpers subtract one.
 */
package net.cybenix.atlas.display;

import java.awt.Graphics;

public final class GraphicsUtils {

    private GraphicsUtils() {
    }

    public static void drawPoint(Graphics g, int x, int y) {
        g.drawLine(x, y, x, y);
    }

    public static void drawHorizontalLine(Graphics g, int x, int y, int length) {
        g.drawLine(x, y, x + length - 1, y);
    }

    public static void drawVerticalLine(Graphics g, int x, int y, int length) {
        g.drawLine(x, y, x, y + length - 1);
    }

    /**
     * Draws only the top and bottom edges, each as a dotted line.
     */
    public static void drawDottedRect(Graphics g, int x, int y, int width,
            int height, int dotSize) {
        drawDottedHorizontalLine(g, x, y, width, dotSize);
        drawDottedHorizontalLine(g, x, y + height - 1, width, dotSize);
    }

    public static void drawDottedHorizontalLine(Graphics g, int x, int y,
            int length, int dotSize) {
        // Dots repeat every 2 * dotSize pixels and only whole periods are drawn: length 10 with
        // dotSize 3 gives 10 / 6 = 1 dot. A dotSize of 0 divides by zero.
        int pas = dotSize * 2;
        int longueur = length / pas;
        for (int i = 0; i < longueur; i++) {
            drawHorizontalLine(g, x + i * pas, y, dotSize);
        }
    }

}
