package net.cybenix.atlas.display.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;

import net.cybenix.atlas.display.blocks.LibelleBlock;
import net.cybenix.atlas.display.overflow.Overflow;

/**
 * HighlightComponent.
 * 
 */
public class HighlightComponent extends JComponent
{

    /**
     * Constructor.
     * 
     * @param highlightColor
     *            highlightColor
     */
    public HighlightComponent(Color highlightColor)
    {
        super();
        // Not opaque, so only the border is painted and the block underneath stays visible.
        setOpaque(false);
        setBorder(new HighlightBorder(highlightColor));
    }

    /**
     * Constructor.
     * 
     * @param border
     *            border du component
     */
    public HighlightComponent(Border border)
    {
        super();
        setOpaque(false);
        setBorder(border);
    }

    /**
     * Active le highlight sur le block passé en parametre, si null, désactive.
     * Ajuste le retrait inséré par le Border.
     * 
     * @param libelleBlock
     *            LibelleBlock
     * @param overflow
     *            overflow
     */
    public void setLibelleBlock(LibelleBlock libelleBlock, Overflow overflow)
    {
        // A null block just hides the component, and overflow is not read in that case.
        if (libelleBlock == null) {
            setVisible(false);
        } else {
            // The size comes from the text box dimension, not from the block rectangle.
            Rectangle rect = redimBorder(libelleBlock.getTextBox().getDimension(),
                    libelleBlock.getLocation());
            setSize(rect.width, rect.height);
            // The block location is shifted by the west and north overflow, the same shift
            // TextBoxComponent applies, so the highlight lines up with the drawn box.
            setLocation(rect.x + overflow.getWestOverflow(), rect.y + overflow.getNorthOverflow());
            setVisible(true);
        }
    }

    /**
     * Si un border est définie sur l'objet, recalcul le corner du composant en
     * tennant compte de son épaisseur et ajuste les dimension du composant.
     * 
     * @param dim
     *            dimension de la boite d'origine
     * @param point
     *            corner de la boite d'origine
     * 
     * @return le rectangle redimensionné
     */
    Rectangle redimBorder(Dimension dim, Point point)
    {
        // Grows the box by the insets on every side and moves its corner up and left, so the
        // border frames the box instead of covering it. For example, insets of 2 on a 50x20 box at
        // (10,10) give 54x24 at (8,8).
        Border border = getBorder();
        Insets insets;
        if (border != null) {
            insets = border.getBorderInsets(this);
        } else {
            insets = getInsets();
        }
        Dimension newdim = new Dimension(dim.width + insets.left + insets.right,
                dim.height + insets.top + insets.bottom);
        Point newpoint = new Point(point.x - insets.left, point.y - insets.top);
        return new Rectangle(newpoint, newdim);
    }

}
