package net.cybenix.atlas.display.blocks;

/**
 * Pairs two liaison blocks with the transversality type between them. The constructor stores them
 * as given, with no check for null or for the same block twice.
 */
public class TransversalLine
{

    /** block1. */
    private final LiaisonBlock block1;
    /** block2. */
    private final LiaisonBlock block2;
    /** type. */
    private final int type;

    /**
     * Constructor.
     *
     * @param block1 block1
     * @param block2 block2
     * @param type type
     */
    public TransversalLine(LiaisonBlock block1, LiaisonBlock block2, int type)
    {
        this.block1 = block1;
        this.block2 = block2;
        this.type = type;
    }

    /**
     * Renvoie le 1er blocLiaison.
     *
     * @return le 1er blocLiaison
     */
    public LiaisonBlock getBlock1()
    {
        return this.block1;
    }

    /**
     * Renvoie le 2nd blocLiaison.
     *
     * @return le 2nd blocLiaison
     */
    public LiaisonBlock getBlock2()
    {
        return this.block2;
    }

    /**
     * Renvoie le Type de la transversalité entre les deux blocs liaisons.
     *
     * @return le type
     */
    public int getTransversaliteType()
    {
        return this.type;
    }

}
