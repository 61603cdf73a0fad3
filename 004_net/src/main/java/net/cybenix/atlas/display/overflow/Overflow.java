package net.cybenix.atlas.display.overflow;

import java.awt.Dimension;

/**
 * Describes how far a diagram extends beyond its allowed size on each side. The real size is the
 * allowed size widened by these amounts.
 */
public interface Overflow
{

    /**
     * La valeur renvoyée est un entier positif indiquant la hauteur du débordement (en direction du nord).
     */
    public int getNorthOverflow();

    /**
     * La valeur renvoyée est un entier positif indiquant la hauteur du débordement (en direction du sud).
     */
    public int getSouthOverflow();

    /**
     * La valeur renvoyée est un entier positif indiquant la largeur du débordement (en direction de l'ouest).
     */
    public int getWestOverflow();

    /**
     * La valeur renvoyée est un entier positif indiquant la largeur du débordement (en direction de l'est).
     */
    public int getEastOverflow();

    /**
     * La taille autorisée au diagramme (avant le reajustement avec le débordement).
     */
    public Dimension getAllowedSize();

    /**
     * La taille réelle du diagramme (avec les débordements)
     */
    public Dimension getRealSize();

    /**
     * True when at least one side has a positive overflow.
     */
    public boolean hasOverflow();
}
