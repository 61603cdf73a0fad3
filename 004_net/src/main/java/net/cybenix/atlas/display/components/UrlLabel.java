package net.cybenix.atlas.display.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import net.cybenix.atlas.display.blocks.LinkBlock;
import net.cybenix.atlas.display.overflow.Overflow;

/**
 * UrlLabel.
 *
 */
public class UrlLabel extends JLabel {

    /** BACKGROUND. */
    private static final Color BACKGROUND = new Color(255, 196, 128);

    /** currentLinkBlock. */
    private LinkBlock currentLinkBlock;

    /**
     * Constructor.
     *
     * @param font police
     */
    public UrlLabel(Font font) {
        super();
        setFont(font);
        setBorder(new LineBorder(Color.WHITE));
        setVisible(false);
        // Must be opaque, or JLabel does not paint the background colour.
        setOpaque(true);
        setBackground(BACKGROUND);
        setLocation(0, 0);
    }

    /**
     * Définit l'affichage suivant le LinkBlock en paramètre et l'overflow.
     *
     * @param linkBlock
     *            La structure linkBlock contient l'url a afficher dans le label
     *            ainsi que le point de référence à partir duquel on calcul la
     *            position du label.
     * @param overflow
     *            décalage de l'affichage
     */
    public void reinit(LinkBlock linkBlock, Overflow overflow) {
        // The same block, compared by reference, changes nothing: the label is not resized or
        // moved, and a changed overflow has no effect until the block changes.
        if (this.currentLinkBlock == linkBlock) {
            return;
        }
        this.currentLinkBlock = linkBlock;
        if (linkBlock == null) {
            setVisible(false);
        } else {
            setText(linkBlock.getUrlString());
            // The size must be set before computeLocation, which reads getSize().
            Dimension dim = getPreferredSize();
            setSize(dim);
            computeLocation(linkBlock, overflow);
            setVisible(true);
        }
    }

    /**
     * Permet de calculer la position du Label à partir d'un LinkBlock et d'un
     * Overflow.
     *
     * @param linkBlock
     *            linkBlock
     * @param overflow
     *            overflow
     */
    private void computeLocation(LinkBlock linkBlock, Overflow overflow) {
        Dimension size = getSize();
        Dimension dim = overflow.getRealSize();
        Dimension blockDim = linkBlock.getSize();
        Point location = linkBlock.getLocation();
        // Placed 1 px right of the link block and vertically centred on it. When the label is
        // taller than the block, diffy is negative and the label overhangs equally above and
        // below.
        int x = location.x + overflow.getWestOverflow() + blockDim.width + 1;
        int diffy = (blockDim.height - size.height) / 2;
        int y = location.y + overflow.getNorthOverflow() + diffy;
        // If the label would pass the right edge of the real size, it flips to the left and ends 1
        // px before the block. For example, a block at x 500 and width 12 with a label 100 wide
        // and a real width of 550 gives x 513, which overflows, so x becomes 399.
        if (x + size.width > dim.width) {
            x = x - size.width - blockDim.width - 2;
        }
        this.setLocation(x, y);
    }

}
