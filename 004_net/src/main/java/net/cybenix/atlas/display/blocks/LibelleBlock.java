package net.cybenix.atlas.display.blocks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.boxes.BoxSkin;
import net.cybenix.atlas.boxes.TextBox;

/**
 * LibelleBlock.
 *
 */
public class LibelleBlock
{

    /** POSITION_LIAISON. */
    public static final short POSITION_LIAISON = 2;
    /** POSITION_CENTRAL. */
    public static final short POSITION_CENTRAL = 1;
    /** POSITION_BORDURE. */
    public static final short POSITION_BORDURE = 3;

    /** textBox. */
    private final TextBox textBox;
    /** rectangle. */
    private Rectangle rectangle;
    /** term. */
    private final Term term;
    /** position. */
    private final short position;

    /**
     * Constructor.
     *
     * @param term term
     * @param position position
     * @param textBox textBox
     * @param rectangle rectangle
     */
    public LibelleBlock(Term term, short position, TextBox textBox, Rectangle rectangle)
    {
        this.textBox = textBox;
        this.rectangle = rectangle;
        this.term = term;
        this.position = position;
    }

    /**
     * Recherche si une coordonnée est sur la zone du bloc.
     *
     * @param point coordonnée
     *
     * @return boolean
     */
    public boolean contains(Point point)
    {
        // Uses AWT Rectangle rules, so points on the right and bottom edges count as outside.
        return this.rectangle.contains(point);
    }

    /**
     * getTerm.
     *
     * @return term
     */
    public Term getTerm()
    {
        return this.term;
    }

    /**
     * getTextBox.
     *
     * @return textBox
     */
    public TextBox getTextBox()
    {
        return this.textBox;
    }

    /**
     * getBoxSkin.
     *
     * @return boxSkin
     */
    public BoxSkin getBoxSkin()
    {
        return this.textBox.getBoxSkin();
    }

    /**
     * getPosition.
     *
     * @return position
     */
    public short getPosition()
    {
        return this.position;
    }

    /**
     * getPositionString.
     *
     * @return String
     */
    public String getPositionString()
    {
        // The constructor does not check the position, so this throws if the block holds a value
        // other than the three constants.
        return positionToString(this.position);
    }

    /**
     * getLocation.
     *
     * @return location
     */
    public Point getLocation()
    {
        return this.rectangle.getLocation();
    }

    /**
     * getSize.
     *
     * @return Dimension
     */
    public Dimension getSize()
    {
        return this.rectangle.getSize();
    }

    /**
     * getId.
     *
     * @return int
     */
    public int getId()
    {
        // -1 means the block has no id; subclasses such as LiaisonBlock override it.
        return -1;
    }

    /**
     * Retourne le point au milieu du bloc.
     *
     * @return le point central du bloc
     */
    public Point getCenterPoint()
    {
        // Centre coordinates are truncated: a rectangle at x 0 and width 5 gives a centre x of 2.
        return new Point((int) this.rectangle.getCenterX(), (int) this.rectangle.getCenterY());
    }

    /**
     * Impose un rectangle au bloc...
     *
     * @param rectangle rectangle
     */
    public void setRectangle(Rectangle rectangle)
    {
        this.rectangle = rectangle;
    }

    /**
     * getRectangle.
     *
     * @return Rectangle
     */
    public Rectangle getRectangle()
    {
        // Returns the live rectangle, so changing it moves or resizes the block.
        return this.rectangle;
    }

    /**
     * setLocation.
     *
     * @param point point
     */
    public void setLocation(Point point)
    {
        // Moves the shared rectangle in place, so anyone holding it sees the move. setRectangle
        // instead swaps the reference.
        this.rectangle.setLocation(point);
    }

    /**
     * Renvoie la position sous forme de chaîne de caractères.
     *
     * @param pos position
     *
     * @return String
     */
    public static String positionToString(short pos)
    {
        // Only the three POSITION_ constants have a name, and any other value throws
        // IllegalArgumentException. Putting default first does not change which case matches.
        switch (pos) {
            default:
                throw new IllegalArgumentException();
            case POSITION_CENTRAL:
                return "central";
            case POSITION_LIAISON:
                return "liaison";
            case POSITION_BORDURE:
                return "bordure";
        }
    }

}
