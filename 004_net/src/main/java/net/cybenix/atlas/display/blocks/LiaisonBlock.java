package net.cybenix.atlas.display.blocks;

import java.awt.Rectangle;

import net.cybenix.atlas.boxes.TextBox;
import net.cybenix.atlas.liens.LienNaturel;
import net.cybenix.atlas.ventilation.Liaison;

/**
 * LiaisonBlock.
 *
 */
public class LiaisonBlock extends LibelleBlock
{

    /** liaison. */
    private final Liaison liaison;
    /** isLienNaturel. */
    private final boolean isLienNaturel;
    /** boxType. */
    private final short boxType;

    /**
     * Constructor.
     *
     * @param liaison liaison
     * @param textBox textBox
     * @param rectangle rectangle
     * @param boxType boxType
     */
    public LiaisonBlock(Liaison liaison, TextBox textBox, Rectangle rectangle, short boxType)
    {
        // The term is taken from the liaison and the position is always POSITION_LIAISON. A null
        // liaison throws here, before any field is set.
        super(liaison.getTerm(), LibelleBlock.POSITION_LIAISON, textBox, rectangle);
        this.liaison = liaison;
        // Evaluated once, so the flag keeps the type the lien had when the block was built.
        this.isLienNaturel = liaison.getLien() instanceof LienNaturel;
        this.boxType = boxType;
    }

    /**
     * Renvoie la liaison Atlas.
     *
     * @return liaison
     */
    public Liaison getLiaison()
    {
        return this.liaison;
    }

    @Override
    public int getId()
    {
        // Replaces the base value of -1, so liaison blocks are identified by their ventilation
        // code.
        return this.liaison.getVentilationCode();
    }

    /**
     * Liaison conceptuelle de type naturel.
     *
     * @return boolean
     */
    public boolean isLienNaturel()
    {
        return this.isLienNaturel;
    }

    /**
     * Renvoie le boxType.
     *
     * @return boxType
     */
    public short getBoxType()
    {
        return this.boxType;
    }

}
