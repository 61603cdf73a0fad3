/*
 * Paints a TextBox inside a Swing component sized to the box plus its border's insets, so the
 * border draws in the margin around the box's content. setLibelleBlock or setTextBox assigns the
 * box, and redim then sizes the component and records the left and top insets in transx and
 * transy. moveTo places the component so the box's own corner lands on the requested point, and
 * paintComponent draws the box offset by the same insets. setTextBox must run before moveTo,
 * because moveTo subtracts the offsets that redim stores. A null block, box or point goes through
 * dispose, which hides the component.
 */
package net.cybenix.atlas.display.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.border.Border;

import net.cybenix.atlas.boxes.BoxSkin;
import net.cybenix.atlas.boxes.TextBox;
import net.cybenix.atlas.display.CommonDisplay;
import net.cybenix.atlas.display.GraphicsUtils;
import net.cybenix.atlas.display.blocks.LibelleBlock;
import net.cybenix.atlas.display.overflow.Overflow;

/**
 * TextBoxComponent.
 * 
 */
public class TextBoxComponent extends JComponent
{

    private TextBox textBox;
    private BoxSkin boxSkin;
    /**
     * transx and transy hold the left and top insets from the last redim; moveTo subtracts them
     * and paintComponent adds them back, so the text box keeps its own location while the border
     * sits outside it.
     */
    private int transx;
    private int transy;
    /**
     * When not null, the whole component, border area included, is filled before the box is
     * painted; only createFocusedBordureTextBoxComponent sets it.
     */
    private Color forcedBackgroundColor = null;

    /**
     * Constructor.
     * 
     * @param border Border ou non?
     */
    public TextBoxComponent(Border border)
    {
        super();
        this.setVisible(false);
        this.setBorder(border);
    }

    /**
     * setForcedBackgroundColor.
     * 
     * @param forcedBackgroundColor forcedBackgroundColor
     */
    private void setForcedBackgroundColor(Color forcedBackgroundColor)
    {
        this.forcedBackgroundColor = forcedBackgroundColor;
    }

    /**
     * Libère le composant de son TextBox pour le rendre invisible...
     */
    public void dispose()
    {
        // Clearing textBox makes paintComponent draw nothing, even if the component is shown again
        // later.
        this.textBox = null;
        this.setVisible(false);
    }

    /**
     * Redimensionne le composant à partir de la dimension de la TextBox.
     */
    public void redim()
    {
        Border border = getBorder();
        Insets insets;
        if (border != null) {
            insets = border.getBorderInsets(this);
        } else {
            insets = getInsets();
        }
        // Needs a non-null textBox; setTextBox calls this only after assigning one. Example with
        // FocusBorder (top 2, left 1, bottom 2, right 1): a 100x20 box gives a 102x24 component,
        // with transx 1 and transy 2.
        Dimension dim = this.textBox.getDimension();
        Dimension newdim = new Dimension(dim.width + insets.left + insets.right, dim.height
                + insets.top + insets.bottom);
        transx = insets.left;
        transy = insets.top;
        setSize(newdim);
    }

    /**
     * Lui affecte le TextBox du LibelleBloc si non null et replace ce composant
     * par rapport à l'overflow.
     * 
     * @param libelleBlock libelleBlock
     * @param overflow overflow
     */
    public void setLibelleBlock(LibelleBlock libelleBlock, Overflow overflow)
    {
        if (libelleBlock == null) {
            dispose();
        } else {
            setTextBox(libelleBlock.getTextBox());
            Point point = libelleBlock.getLocation();
            // The overflow's west and north offsets turn block coordinates into coordinates in the
            // parent; moveTo then shifts the result back by the insets.
            moveTo(point.x + overflow.getWestOverflow(), point.y + overflow.getNorthOverflow());
        }
    }

    /**
     * setTextBox.
     * 
     * @param textBox textBox
     */
    public void setTextBox(TextBox textBox)
    {
        if (textBox == null) {
            dispose();
        } else {
            this.textBox = textBox;
            // The skin is cached when the box is assigned, and paintComponent uses this cached
            // copy.
            this.boxSkin = this.textBox.getBoxSkin();
            redim();
        }
    }

    /**
     * moveTo.
     * 
     * @param point point
     */
    public void moveTo(Point point)
    {
        if (point == null) {
            dispose();
        } else {
            setLocation(point.x - transx, point.y - transy);
            setVisible(true);
        }
    }

    /**
     * moveTo.
     * 
     * @param x x
     * @param y y
     */
    public void moveTo(int x, int y)
    {
        // Unlike moveTo(Point), there is no null check; the offsets are whatever the last redim
        // left, which is 0 before any box is set.
        setLocation(x - transx, y - transy);
        setVisible(true);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (this.textBox != null) {
            if (forcedBackgroundColor != null) {
                g.setColor(forcedBackgroundColor);
                // The fill comes before CommonDisplay.paint, so the box is drawn over the forced
                // colour.
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
            }
            CommonDisplay.paint(this.textBox, this.boxSkin, (Graphics2D) g,
                    new Point(this.transx, this.transy));
        }
    }

    /**
     * createFocusedBordureTextBoxComponent.
     * 
     * @return TextBoxComponent
     */
    public static TextBoxComponent createFocusedBordureTextBoxComponent()
    {
        TextBoxComponent comp = new TextBoxComponent(new FocusBorder(Color.RED));
        comp.setForcedBackgroundColor(Color.WHITE);
        return comp;
    }

    /**
     * createMovingTextBoxComponent.
     * 
     * @return TextBoxComponent
     */
    public static TextBoxComponent createMovingTextBoxComponent()
    {
        return new TextBoxComponent(new HighlightBorder(Color.RED));
    }

    /**
     * @see javax.swing.border.Border
     */
    private static class FocusBorder implements Border
    {
        private final int dotsize = 1;
        private final Color color;

        /**
         * Constructor.
         * 
         * @param color color
         */
        private FocusBorder(Color color)
        {
            super();
            this.color = color;
        }

        @Override
        public Insets getBorderInsets(Component c)
        {
            // With dotsize 1 this gives top 2, left 1, bottom 2, right 1; the extra top and bottom
            // row holds the dotted line drawn in paintBorder.
            return new Insets(this.dotsize + 1, this.dotsize, this.dotsize + 1, this.dotsize);
        }

        @Override
        public boolean isBorderOpaque()
        {
            return false;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            Color oldColor = g.getColor();
            // White first blanks the border rows, so that the dotted lines at y + 1 and y + height
            // - 2 then show in the border colour on a white ground.
            g.setColor(Color.WHITE);
            GraphicsUtils.drawHorizontalLine(g, x, y, width);
            GraphicsUtils.drawHorizontalLine(g, x, y + height - 1, width);
            g.drawRect(x, y, width - 1, height - 1);
            g.drawRect(x, y + 1, width - 1, height - 3);

            g.setColor(this.color);
            GraphicsUtils.drawDottedHorizontalLine(g, x, y + 1, width, this.dotsize);
            GraphicsUtils.drawDottedHorizontalLine(g, x, y + height - 2, width, this.dotsize);
            // The previous colour is restored so painting that follows the border keeps its own
            // colour.
            g.setColor(oldColor);
        }
    };
}
