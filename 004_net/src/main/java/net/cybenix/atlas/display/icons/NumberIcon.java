/*
 * Paints an integer as tiny pixel digits inside a LienIcon frame. The constructor turns the number
 * into its decimal string and sizes the content area to fit it. At paint time a short-lived Draw
 * walks the string and moves a cell origin one digit at a time. Each digit routine plots lines and
 * points relative to that cell.
 */
package net.cybenix.atlas.display.icons;

import java.awt.Color;
import java.awt.Graphics;

import net.cybenix.atlas.display.GraphicsUtils;

public class NumberIcon extends LienIcon {

    private static final int NUMCHAR_WIDTH = 5;
    private static final int NUMCHAR_HEIGHT = 8;

    private final String numberString;
    /**
     * Read on every paint, so a change shows at the next repaint without any resize.
     */
    private Color color = Color.BLACK;

    public NumberIcon(int number) {
        numberString = String.valueOf(number);
        int length = numberString.length();
        // Digits are five wide with a one-column gap, e.g. 42 gives 2*5 + 1 = 11 by 8; a minus
        // sign counts as a cell too.
        setInnerDimension(((length * NUMCHAR_WIDTH) + (length - 1)), NUMCHAR_HEIGHT);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    protected void paintFigure(Graphics g, int x, int y) {
        g.setColor(color);
        Draw draw = new Draw(g, x, y);
        draw.paint(numberString);
    }


    /**
     * Cursor over one paint call, holding the left edge of the current digit cell.
     */
    private class Draw {

        private final Graphics g;
        private int currentX;
        private final int currentY;

        Draw(Graphics g, int x, int y) {
            this.g = g;
            // Glyph routines use coordinates starting at 1, so backing off one pixel makes (1,1)
            // land on the content origin.
            currentX = x - 1;
            currentY = y - 1;
        }

        void paint(String s) {
            int length = s.length();
            for (int i = 0; i < length; i++) {
                // The gap column is added before every digit but the first, so the total width
                // matches the constructor's formula.
                if (i > 0) {
                    currentX = currentX + 1;
                }
                this.printChar(s.charAt(i));
                currentX = currentX + NUMCHAR_WIDTH;
            }
        }

        private void printChar(char carac) {

            // Characters without a case, such as '-', leave their cell blank but still advance the
            // cursor.
            switch (carac) {
                case '0':
                    print0();
                    break;
                case '1':
                    print1();
                    break;
                case '2':
                    print2();
                    break;
                case '3':
                    print3();
                    break;
                case '4':
                    print4();
                    break;
                case '5':
                    print5();
                    break;
                case '6':
                    print6();
                    break;
                case '7':
                    print7();
                    break;
                case '8':
                    print8();
                    break;
                case '9':
                    print9();
                    break;
            }
        }

        /**
         * These three helpers shift glyph-relative coordinates by the current cell origin before
         * delegating to GraphicsUtils.
         */
        private void point(int x, int y) {
            GraphicsUtils.drawPoint(g, currentX + x, currentY + y);
        }

        private void ligneH(int x, int y, int length) {
            GraphicsUtils.drawHorizontalLine(g, currentX + x, currentY + y, length);
        }

        private void ligneV(int x, int y, int length) {
            GraphicsUtils.drawVerticalLine(g, currentX + x, currentY + y, length);
        }



        /**
         * Every glyph starts its strokes within columns 1 to 5 and rows 1 to 8 of its cell.
         */
        private void print0() {
            ligneH(2, 1, 3);
            ligneV(1, 2, 6);
            ligneH(2, 8, 3);
            ligneV(5, 2, 6);
        }

        private void print1() {
            ligneV(3, 1, 8);
            point(2, 2);
            point(2, 8);
            point(4, 8);
        }

        void print2() {

            ligneH(1, 1, 4);
            ligneV(5, 2, 2);
            point(4, 4);
            point(3, 5);
            point(2, 6);
            point(1, 7);
            ligneH(1, 8, 5);

        }

        void print3() {
            ligneH(1, 1, 4);
            ligneV(5, 2, 2);
            ligneH(2, 4, 3);
            ligneV(5, 5, 3);
            ligneH(1, 8, 4);
        }

        void print4() {
            ligneV(4, 1, 8);
            ligneH(1, 6, 3);
            ligneV(2, 3, 2);
            point(3, 2);
            point(1, 5);
            point(5, 6);
        }

        void print5() {
            ligneH(2, 1, 4);
            ligneV(2, 2, 3);
            ligneH(3, 4, 2);
            ligneV(5, 5, 3);
            ligneH(2, 8, 3);
        }

        void print6() {
            ligneH(3, 1, 3);
            point(2, 2);
            ligneV(1, 3, 5);
            ligneH(2, 4, 3);
            ligneV(5, 5, 3);
            ligneH(2, 8, 3);
        }

        void print7() {
            ligneH(1, 1, 5);
            point(5, 2);
            ligneV(4, 3, 2);
            ligneV(3, 5, 2);
            ligneV(2, 7, 2);
        }

        void print8() {
            ligneH(2, 1, 3);
            ligneV(1, 2, 2);
            ligneV(5, 2, 2);
            ligneH(2, 4, 3);
            ligneV(1, 5, 3);
            ligneV(5, 5, 3);
            ligneH(2, 8, 3);
        }

        void print9() {
            ligneH(2, 1, 3);
            ligneV(1, 2, 3);
            ligneV(5, 2, 5);
            ligneH(2, 5, 3);
            point(4, 7);
            ligneH(1, 8, 3);
        }
    }

}
